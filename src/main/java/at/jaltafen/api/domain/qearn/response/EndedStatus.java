/*
 * Reads four consecutive little-endian longs, 32 bytes in total, into an immutable record of
 * unlocked and rewarded amounts, with the leftover-length check done only by an assert.
 */
package at.jaltafen.api.domain.qearn.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
public class EndedStatus {
    long fullyUnlockedAmount;
    long fullyRewardedAmount;
    long earlyUnlockedAmount;
    long earlyRewardedAmount;

    public static EndedStatus fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        EndedStatus response = fromBuffer(buffer);
        assert buffer.remaining() == 0;
        return response;
    }

    /**
     * Offsets follow call order, 0, 8, 16 and 24, and fewer than 32 bytes throws
     * BufferUnderflowException.
     */
    private static EndedStatus fromBuffer(ByteBuffer buffer) {
        return EndedStatus.builder()
                .fullyUnlockedAmount(buffer.getLong())
                .fullyRewardedAmount(buffer.getLong())
                .earlyUnlockedAmount(buffer.getLong())
                .earlyRewardedAmount(buffer.getLong())
                .build();
    }
}
