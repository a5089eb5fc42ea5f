/*
 * Builds the lock-info-per-epoch query, whose payload is only the epoch as a 4-byte little-endian
 * int.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class GetLockInfoForEpoch extends RequestContractFunction {

    /**
     * Sized for exactly one int; it must change together with what toBytes writes.
     */
    static final short INPUT_SIZE = 4;

    private final int epoch;

    private GetLockInfoForEpoch(int epoch) {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_LOCK_INFO_PER_EPOCH.getCode());
        this.epoch = epoch;
    }

    @Override
    protected byte[] toBytes() {
        // Little-endian order puts the low byte first, so epoch 300 becomes 2C 01 00 00.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(epoch)
                .array();
    }
}
