/*
 * Reads fixed-size arrays out of a ByteBuffer. getByteArrays calls getByteArray once per array,
 * and the int and long readers copy through a view buffer.
 */
package at.jaltafen.api.util;

import java.nio.ByteBuffer;

/**
 * Readers of arrays from a buffer; each reads in the buffer's order and advances it.
 */
public class BufferUtil {

    public static byte[] getByteArray(ByteBuffer buf, int length) {
        byte[] bytes = new byte[length];
        // Throws BufferUnderflowException when fewer than length bytes remain.
        buf.get(bytes);
        return bytes;
    }

    public static byte[][] getByteArrays(ByteBuffer buf, int count, int length) {
        byte[][] arrays = new byte[count][];
        for (int i = 0; i < count; i++) {
            arrays[i] = getByteArray(buf, length);
        }
        return arrays;
    }

    public static int[] getIntArray(ByteBuffer buf, int count) {
        int[] ints = new int[count];
        buf.asIntBuffer().get(ints);
        // The view buffer starts at the current position but keeps its own position. The byte
        // buffer therefore has to be advanced here by hand, or the next read would see the same
        // bytes again.
        buf.position(buf.position() + count * Integer.BYTES);
        return ints;
    }

    public static long[] getLongArray(ByteBuffer buf, int count) {
        long[] longs = new long[count];
        buf.asLongBuffer().get(longs);
        buf.position(buf.position() + count * Long.BYTES);
        return longs;
    }
}
