/*
 * Converts a tick-info record to and from a 20-byte little-endian layout of six fields. fromBytes
 * and toByteBuffer read and write the fields in the same order, so changing one requires the same
 * change in the other.
 */
package at.jaltafen.api.domain.std.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class TickInfo {

    private final short tickDuration;
    private final short epoch;
    private final int tick;
    private final short numberOfAlignedVotes;
    private final short numberOfMisalignedVotes;
    private final int initialTick;

    public static TickInfo fromBytes(byte[] input) {
        ByteBuffer buf = ByteBuffer.wrap(input);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        var tickInfo = TickInfo.builder()
                .tickDuration(buf.getShort())
                .epoch(buf.getShort())
                .tick(buf.getInt())
                .numberOfAlignedVotes(buf.getShort())
                .numberOfMisalignedVotes(buf.getShort())
                .initialTick(buf.getInt())
                .build();

        // This check only runs with assertions enabled. Short input instead fails with
        // BufferUnderflowException.
        assert buf.remaining() == 0;
        return tickInfo;
    }

    public ByteBuffer toByteBuffer() {
        // The size is 4 × 2 + 2 × 4 = 20 bytes. The buffer comes back with its position at the
        // end, so it must be flipped or rewound before anyone reads it.
        ByteBuffer buf = ByteBuffer.allocate(4 * Short.BYTES + 2 * Integer.BYTES);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort(tickDuration);
        buf.putShort(epoch);
        buf.putInt(tick);
        buf.putShort(numberOfAlignedVotes);
        buf.putShort(numberOfMisalignedVotes);
        buf.putInt(initialTick);
        return buf;
    }
}
