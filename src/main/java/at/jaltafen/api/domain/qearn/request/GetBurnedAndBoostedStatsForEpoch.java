/*
 * Builds the per-epoch burned-and-boosted stats request, whose only input is the epoch written as
 * a 4-byte little-endian int.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class GetBurnedAndBoostedStatsForEpoch extends RequestContractFunction {

    /**
     * Must match the bytes toBytes writes; a larger value would pad the payload with zeros.
     */
    static final short INPUT_SIZE = 4;

    private final int epoch;

    private GetBurnedAndBoostedStatsForEpoch(int epoch) {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_BURNED_AND_BOOSTED_STATS_PER_EPOCH.getCode());
        this.epoch = epoch;
    }

    @Override
    protected byte[] toBytes() {
        // Epoch 150 serializes as 96 00 00 00.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(epoch)
                .array();
    }
}
