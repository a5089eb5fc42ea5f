/*
 * Builds the fixed 32-byte little-endian payload and fee for a Qx asset issue, sent as
 * TransactionExtraData tagged with the QX_ISSUE_ASSET procedure code.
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
public class QxIssueAssetExtraData implements TransactionExtraData {

    /**
     * Four 8-byte slots: name, unit count, unit of measurement and decimal places.
     */
    public static final short SIZE = 32;

    private final String name;
    private final int numberOfUnits;
    private final String unitOfMeasurement;
    private final byte numberOfDecimalPlaces;

    @Override
    public long getAmount() {
        return 1_000_000_000L;
    }

    @Override
    public short getInputType() {
        return Qx.Procedure.QX_ISSUE_ASSET.getCode();
    }

    @Override
    public byte[] toBytes() {
        // putLong widens the int unit count and the byte decimal count to 8 bytes each,
        // sign-extending negatives, so each field keeps its 8-byte slot.
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(AssetUtil.nameTo8Bytes(name))
                .putLong(numberOfUnits)
                .put(AssetUtil.unitOfMeasurementTo8Bytes(unitOfMeasurement))
                .putLong(numberOfDecimalPlaces)
                .array();
    }
}
