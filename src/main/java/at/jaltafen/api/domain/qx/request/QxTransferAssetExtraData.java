/*
 * Builds the fixed 80-byte little-endian payload and fee for a Qx share transfer, sent as
 * TransactionExtraData tagged with the QX_TRANSFER_SHARE procedure code.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.domain.TransactionExtraData;
import at.jaltafen.api.domain.qx.Qx;
import at.jaltafen.api.util.AssetUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@ToString
@Getter
public class QxTransferAssetExtraData implements TransactionExtraData {

    /**
     * The asset name and unit count take 8 bytes each, leaving 64 bytes for the two raw byte
     * arrays.
     */
    public static final short SIZE = 80;

    @ToString.Exclude
    private final byte[] assetIssuer;
    @ToString.Exclude
    private final byte[] newOwnerAndPossessor;
    private final String assetName;
    private final long numberOfUnits;

    @Override
    public long getAmount() {
        return 1_000_000;
    }

    @Override
    public short getInputType() {
        return Qx.Procedure.QX_TRANSFER_SHARE.getCode();
    }

    @Override
    public byte[] toBytes() {
        // Both arrays are written as given, with no length check; if together they pass 64 bytes,
        // put throws BufferOverflowException.
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(assetIssuer)
                .put(newOwnerAndPossessor)
                .put(AssetUtil.nameTo8Bytes(assetName))
                .putLong(numberOfUnits)
                .array();
    }
}
