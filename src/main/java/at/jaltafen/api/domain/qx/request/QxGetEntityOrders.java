/*
 * Requests the ask or bid orders of one entity from an offset on; the 40-byte input holds the
 * entity and the offset.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qx.Qx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

public class QxGetEntityOrders extends RequestContractFunction {

    static final short INPUT_SIZE = 32 + 8;

    private final byte[] entity;
    private final long offset;

    /**
     * ask selects the ask orders, else the bid orders.
     */
    @Builder
    private QxGetEntityOrders(boolean ask, byte[] entity, long offset) {
        super(Qx.CONTRACT_INDEX, (ask ? Qx.Function.QX_GET_ENTITY_ASK_ORDERS : Qx.Function.QX_GET_ENTITY_BID_ORDERS).getCode());
        this.entity = entity;
        this.offset = offset;
    }

    @Override
    protected byte[] toBytes() {
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(entity)
                .putLong(offset)
                .array();
    }
}
