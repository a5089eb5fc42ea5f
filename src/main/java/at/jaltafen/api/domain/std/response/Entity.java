/*
 * Converts an entity record between a little-endian byte layout and an immutable object. The
 * layout is a 32-byte key, two 64-bit amounts, six 32-bit fields, then 24 hashes of 32 bytes each.
 * fromBytes decodes it, toByteBuffer writes the same fields back in the same order, and toString
 * prints the fields that the comments mark unsigned as unsigned numbers.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Builder
@Getter
@EqualsAndHashCode
public class Entity {

    private final byte[] publicKey; //in raw bytes

    private final long incomingAmount; //unsigned

    private final long outgoingAmount; //unsigned

    private final int numberOfIncomingTransfers; //unsigned

    private final int numberOfOutgoingTransfers; //unsigned

    private final int latestIncomingTransferTick; //unsigned

    private final int latestOutgoingTransferTick; //unsigned

    private final int tick; //unsigned

    private final int spectrumIndex;

    private final byte[][] spectrum;


    /**
     * Input must hold the full 840 bytes (72 + 24 × 32). Shorter input throws
     * BufferUnderflowException. Extra trailing bytes are only caught by the assert, when
     * assertions are enabled.
     */
    public static Entity fromBytes(byte[] input) {
        ByteBuffer buf = ByteBuffer.wrap(input);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        Entity entity = Entity.builder()
                .publicKey(BufferUtil.getByteArray(buf, 32))
                .incomingAmount(buf.getLong())
                .outgoingAmount(buf.getLong())
                .numberOfIncomingTransfers(buf.getInt())
                .numberOfOutgoingTransfers(buf.getInt())
                .latestIncomingTransferTick(buf.getInt())
                .latestOutgoingTransferTick(buf.getInt())
                .tick(buf.getInt())
                .spectrumIndex(buf.getInt())
                .spectrum(getSpectrum(buf))
                .build();
        assert buf.remaining() == 0;
        return entity;
    }

    /**
     * Capacity 72 is the fixed part: 32 + 2 × 8 + 6 × 4. A 24-entry spectrum gives 72 + 768 = 840
     * bytes. The returned buffer's position is at its end, so callers read it with array() or
     * after flip().
     */
    public ByteBuffer toByteBuffer() {
        // Fails with NullPointerException before any allocation or write when the key or spectrum
        // was not set on the builder.
        Objects.requireNonNull(publicKey);
        Objects.requireNonNull(spectrum);

        // Define size of the buffer based on the size of the data structure.
        ByteBuffer buf = ByteBuffer.allocate(72 + spectrum.length * 32);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(publicKey);
        buf.putLong(incomingAmount);
        buf.putLong(outgoingAmount);
        buf.putInt(numberOfIncomingTransfers);
        buf.putInt(numberOfOutgoingTransfers);
        buf.putInt(latestIncomingTransferTick);
        buf.putInt(latestOutgoingTransferTick);
        buf.putInt(tick);
        buf.putInt(spectrumIndex);
        for (byte[] hash : spectrum) {
            buf.put(hash);
        }
        return buf;
    }

    private static byte[][] getSpectrum(ByteBuffer buf) {
        // Always reads exactly 24 hashes of 32 bytes, whatever the input length.
        byte[][] spectrum = new byte[24][32];
        for (byte[] bytes : spectrum) {
            buf.get(bytes);
        }
        return spectrum;
    }

    @Override
    public String toString() {
        // spectrumIndex and spectrum are not shown. Unsigned fields are widened before printing,
        // so an int stored as -1 prints as 4294967295.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("publicKey", publicKey == null ? null : Hex.encodeHexString(publicKey))
                .append("incomingAmount", Long.toUnsignedString(incomingAmount))
                .append("outgoingAmount", Long.toUnsignedString(outgoingAmount))
                .append("numberOfIncomingTransfers", Integer.toUnsignedLong(numberOfIncomingTransfers))
                .append("numberOfOutgoingTransfers", Integer.toUnsignedLong(numberOfOutgoingTransfers))
                .append("latestIncomingTransferTick", Integer.toUnsignedLong(latestIncomingTransferTick))
                .append("latestOutgoingTransferTick", Integer.toUnsignedLong(latestOutgoingTransferTick))
                .append("tick", Integer.toUnsignedLong(tick))
                .build();
    }
}
