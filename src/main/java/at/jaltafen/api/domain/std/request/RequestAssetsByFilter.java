/*
 * Builds the payload of an asset query that filters records by issuer, asset name, owner,
 * possessor and managing contracts. getMessagePayload uses assetRequestType to choose which flag
 * helpers apply, ORs their bits together, then writes a fixed 112-byte little-endian record in
 * which each absent key or name becomes zero bytes. Issuance queries may leave issuer and name as
 * wildcards. All other types require both, and their owner, possessor and contract fields set the
 * flags.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.exception.ValidationException;
import at.jaltafen.api.util.AssetUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Builder
public class RequestAssetsByFilter extends RequestAssets {

    // 4 shorts, issuer, owner and possessor keys (32 bytes each), 8-byte asset name
    public static final int SIZE = 4 * Short.BYTES +(3 * 32)+ 8;
    protected static final short NO_FLAG = 0;
    /**
     * Single-bit masks are ORed into the flags short; each set bit makes the matching field a
     * wildcard, and NO_FLAG keeps it as a filter.
     */
    protected static final short FLAG_ANY_SIBLINGS = 0b1;
    protected static final short FLAG_ANY_ISSUER = 0b10;
    protected static final short FLAG_ANY_ASSET_NAME = 0b100;
    protected static final short FLAG_ANY_OWNER = 0b1000;
    protected static final short FLAG_ANY_OWNERSHIP_MANAGING_CONTRACT = 0b10000;
    protected static final short FLAG_ANY_POSESSOR = 0b100000;
    protected static final short FLAG_ANY_POSSESSION_MANAGING_CONTRACT = 0b1000000;

    protected final RequestType assetRequestType;
    /**
     * A contract value of zero equals NO_FLAG and counts as not given, so it turns on the matching
     * any-contract flag.
     */
    protected final short ownershipManagingContract;
    protected final short possessionManagingContract;
    protected final byte[] issuer;
    protected final String assetName;
    protected final byte[] owner;
    protected final byte[] possessor;

    @Override
    protected byte[] getMessagePayload() {

        final short flags;
        // Issuance records use only issuer and name, so the owner, possessor and contract bits
        // stay clear here even when those fields are null.
        if (assetRequestType == RequestType.REQUEST_TYPE_ISSUANCE_RECORDS) {
            flags = (short) (getIssuerFlag() | getAssetNameFlag());
        } else {
            // Throws ValidationException before any bytes are written, so a non-issuance request
            // without a name or issuer never builds a buffer.
            validateNonNullProperty(assetName, "assetName");
            validateNonNullProperty(issuer, "issuer");
            // Example: ownership records with no owner and both contracts zero give 0b1000 |
            // 0b100000 | 0b10000 | 0b1000000 = 120, since the possessor and possession-contract
            // bits are forced on for any type but possession records.
            flags = (short) (getOwnerFlag() | getPossessorFlag() | getOwnershipManagingContractFlag() | getPossessionManagingContractFlag());
        }

        // Field order is type, flags, ownership contract, possession contract, issuer, name,
        // owner, possessor: 2+2+2+2+32+8+32+32 = 112 bytes, exactly SIZE.
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(assetRequestType.asShort())
                .putShort(flags)
                .putShort(ownershipManagingContract)
                .putShort(possessionManagingContract)
                .put(issuer == null ? new byte[32] : issuer)
                .put(StringUtils.isBlank(assetName) ? new byte[8] :  AssetUtil.nameTo8Bytes(assetName))
                .put(owner == null ? new byte[32] : owner)
                .put(possessor == null ? new byte[32] : possessor)
                .array();
    }

    /**
     * Shared null check whose exception message names the missing property.
     */
    protected void validateNonNullProperty(Object notNull, String propertyName) {
        if (notNull == null) {
            throw new ValidationException(String.format("Property [%s] must not be null.", propertyName));
        }
    }

    protected short getIssuerFlag() {
        // any issuer if issuer is not provided
        return issuer == null ? FLAG_ANY_ISSUER : NO_FLAG;
    }

    protected short getAssetNameFlag() {
        // any asset name if asset name is not provided
        return assetName == null ? FLAG_ANY_ASSET_NAME : NO_FLAG;
    }

    protected short getOwnerFlag() {
        // any owner if owner is not provided
        return owner == null ? FLAG_ANY_OWNER : NO_FLAG;
    }

    protected short getOwnershipManagingContractFlag() {
        // any ownership contract, if not provided
        return ownershipManagingContract == NO_FLAG ? FLAG_ANY_OWNERSHIP_MANAGING_CONTRACT : NO_FLAG;
    }

    protected short getPossessorFlag() {
        // any possessor unless a possessor is provided for possession records
        return possessor == null || assetRequestType != RequestType.REQUEST_TYPE_POSSESSION_RECORDS ? FLAG_ANY_POSESSOR : NO_FLAG;
    }

    protected short getPossessionManagingContractFlag() {
        // any possession contract unless one is provided for possession records
        return possessionManagingContract == NO_FLAG || assetRequestType != RequestType.REQUEST_TYPE_POSSESSION_RECORDS
                ? FLAG_ANY_POSSESSION_MANAGING_CONTRACT : NO_FLAG;
    }
}
