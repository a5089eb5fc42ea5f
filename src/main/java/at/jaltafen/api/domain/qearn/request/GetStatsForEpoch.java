/*
 * Builds the stats query selected by QEARN_GET_STATS, sending one epoch as a 4-byte little-endian
 * int.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class GetStatsForEpoch extends RequestContractFunction {

    static final short INPUT_SIZE = 4;

    private final int epoch;

    private GetStatsForEpoch(int epoch) {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_STATS.getCode());
        this.epoch = epoch;
    }

    @Override
    protected byte[] toBytes() {
        // Negative epochs are written in two's complement, so -1 becomes FF FF FF FF; no range
        // check happens here.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(epoch)
                .array();
    }
}
