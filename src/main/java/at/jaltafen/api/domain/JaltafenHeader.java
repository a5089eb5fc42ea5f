/*
 * The 8-byte little-endian header of every packet: a 3-byte size counting the whole packet, header
 * included, a 1-byte message type and a 4-byte dejavu.
 */
package at.jaltafen.api.domain;

import java.nio.ByteBuffer;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class JaltafenHeader {

    public static final int SIZE = 8;

    int size;
    MessageType type;
    int dejavu;

    /**
     * Writes the header at the buffer's position; the buffer must be little-endian.
     */
    public void write(ByteBuffer buf) {
        buf.put((byte) size).put((byte) (size >>> 8)).put((byte) (size >>> 16))
                .put(type.getCode())
                .putInt(dejavu);
    }

    /**
     * Reads the header at the buffer's position; the buffer must be little-endian.
     */
    public static JaltafenHeader fromBytes(ByteBuffer buf) {
        int size = Byte.toUnsignedInt(buf.get()) | Byte.toUnsignedInt(buf.get()) << 8 | Byte.toUnsignedInt(buf.get()) << 16;
        return JaltafenHeader.builder()
                .size(size)
                .type(MessageType.fromCode(buf.get()))
                .dejavu(buf.getInt())
                .build();
    }
}
