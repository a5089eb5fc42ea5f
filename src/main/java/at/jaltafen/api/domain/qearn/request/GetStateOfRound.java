/*
 * Builds the state-of-round query for one epoch; the 4-byte payload holds only that epoch in
 * little-endian order.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class GetStateOfRound extends RequestContractFunction {

    static final short INPUT_SIZE = 4;

    private final int epoch;

    private GetStateOfRound(int epoch) {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_STATE_OF_ROUND.getCode());
        this.epoch = epoch;
    }

    @Override
    protected byte[] toBytes() {
        // After putInt the buffer is exactly full, so array() returns the whole payload; epoch 1
        // gives 01 00 00 00.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(epoch)
                .array();
    }
}
