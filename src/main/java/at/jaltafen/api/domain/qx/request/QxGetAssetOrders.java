/*
 * Requests the ask or bid orders of one asset from an offset on; the 48-byte input holds the
 * issuer, the 8-byte asset name and the offset.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qx.Qx;
import at.jaltafen.api.util.AssetUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

public class QxGetAssetOrders extends RequestContractFunction {

    static final short INPUT_SIZE = 32 + 8 + 8;

    private final byte[] issuer;
    private final String assetName;
    private final long offset;

    /**
     * ask selects the ask orders, else the bid orders.
     */
    @Builder
    private QxGetAssetOrders(boolean ask, byte[] issuer, String assetName, long offset) {
        super(Qx.CONTRACT_INDEX, (ask ? Qx.Function.QX_GET_ASSET_ASK_ORDERS : Qx.Function.QX_GET_ASSET_BID_ORDERS).getCode());
        this.issuer = issuer;
        this.assetName = assetName;
        this.offset = offset;
    }

    @Override
    protected byte[] toBytes() {
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(issuer)
                .put(AssetUtil.nameTo8Bytes(assetName))
                .putLong(offset)
                .array();
    }
}
