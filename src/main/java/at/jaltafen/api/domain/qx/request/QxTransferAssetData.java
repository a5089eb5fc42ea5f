/*
 * Fixed 80-byte little-endian layout for a QX share transfer: issuer key, new owner key, 8-byte
 * asset name, unit count. toBytes and fromBytes use the same field order, so a round trip restores
 * the values. toString shows the two keys as Base64 instead of raw arrays.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.util.AssetUtil;
import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.ToString;
import lombok.Value;

import org.apache.commons.codec.binary.Base64;

@Value
@Builder
@ToString(onlyExplicitlyIncluded = true)
public class QxTransferAssetData {
    /**
     * 32 + 32 + 8 + 8 = 80 bytes; both keys are expected to be exactly 32 bytes.
     */
    public static final short SIZE = 32 + 32 + 8 + 8;

    byte[] assetIssuer;
    byte[] newOwnerAndPossessor;
    @ToString.Include
    String assetName;
    @ToString.Include
    long numberOfUnits;

    public byte[] toBytes() {
        // A key shorter than 32 bytes shifts every later field, and input totalling more than 80
        // bytes throws BufferOverflowException.
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(assetIssuer)
                .put(newOwnerAndPossessor)
                .put(AssetUtil.nameTo8Bytes(assetName))
                .putLong(numberOfUnits)
                .array();
    }

    public static QxTransferAssetData fromBytes(byte[] bytes) {
        // Reads the first 80 bytes in the order toBytes writes them; any trailing bytes are left
        // unread.
        final ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        return QxTransferAssetData.builder()
                .assetIssuer(BufferUtil.getByteArray(buffer,32))
                .newOwnerAndPossessor(BufferUtil.getByteArray(buffer,32))
                .assetName(AssetUtil.nameToString(BufferUtil.getByteArray(buffer, 8)))
                .numberOfUnits(buffer.getLong())
                .build();
    }

    // for better readability to base64Strings
    @ToString.Include(name = "newOwnerAndPossessor")
    private String newOwnerAndPossessorString() {
        // A null key prints as null rather than failing.
        return (newOwnerAndPossessor == null) ? null : Base64.encodeBase64String(newOwnerAndPossessor);
    }

    @ToString.Include(name = "assetIssuer")
    private String assetIssuerString() {
        return (assetIssuer == null) ? null : Base64.encodeBase64String(assetIssuer);
    }
}
