/*
 * Decodes one tick record from a fixed little-endian binary layout into an immutable value.
 * fromBytes reads the fields strictly in sequence from a single ByteBuffer: a header, a seven-part
 * timestamp, then the timelock, transaction digests, contract fees and signature through the
 * private readers. getTimestamp turns the date parts into an Instant, and toString builds a
 * compact summary from it.
 */
package at.jaltafen.api.domain.std.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Data;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Builder
public class TickData {

    private final short computorIndex;
    private final short epoch;
    private final int tick;
    private final short millisecond;
    private final byte second;
    private final byte minute;
    private final byte hour;

    /**
     * Day and month default to 1 so that getTimestamp still builds a valid date for an instance
     * created through the builder without them.
     */
    @Builder.Default
    private final byte day = 1;

    @Builder.Default
    private final byte month = 1;

    private final byte year;

    @Builder.Default
    private final byte[] timelock = new byte[32];

    /**
     * The defaults match the parsed layout: 1024 digests of 32 bytes, 1024 fees and a 64-byte
     * signature.
     */
    @Builder.Default
    private final byte[][] transactionDigests = new byte[1024][32];

    @Builder.Default
    private final long[] contractFees = new long[1024];

    @Builder.Default
    private final byte[] signature = new byte[64];

     private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("20uu-MM-dd'T'HH:mm:ss.nX");

    public static TickData fromBytes(byte[] input) {
        ByteBuffer buf = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN);

        // The builder chain is the wire order, because each call consumes the next bytes from buf.
        // Input needs 8 + 8 + 32 + 32768 + 8192 + 64 = 41072 bytes, and a shorter array throws
        // BufferUnderflowException.
        var tickData = TickData.builder()
                .computorIndex(buf.getShort())
                .epoch(buf.getShort())
                .tick(buf.getInt())

                .millisecond(buf.getShort())
                .second(buf.get())
                .minute(buf.get())
                .hour(buf.get())
                .day(buf.get())
                .month(buf.get())
                .year(buf.get())

                .timelock(getTimelock(buf))
                .transactionDigests(getTransactionDigests(buf))
                .contractFees(getContractFees(buf))
                .signature(getSignature(buf))
                .build();

        // This check only runs with assertions enabled, so longer input is otherwise accepted
        // silently.
        assert buf.remaining() == 0;
        return tickData;
    }

    private static byte[] getSignature(ByteBuffer buf) {
        byte[] signature = new byte[64];
        buf.get(signature);
        return signature;
    }

    private static byte[] getTimelock(ByteBuffer buf) {
        byte[] timelock = new byte[32];
        buf.get(timelock);
        return timelock;
    }

    /**
     * Each inner array is filled in turn, using 1024 × 32 = 32768 bytes in total.
     */
    private static byte[][] getTransactionDigests(ByteBuffer buf) {
        byte[][] digests = new byte[1024][32];
        for (byte[] digest : digests) {
            buf.get(digest);
        }

        return digests;
    }

    private static long[] getContractFees(ByteBuffer buf) {
        long[] contractFees = new long[1024];
        for (int i = 0; i < contractFees.length; i++) {
            contractFees[i] = buf.getLong();
        }

        return contractFees;
    }

    /**
     * Year is an offset from 2000 and milliseconds are read unsigned, then scaled to nanoseconds.
     * For example, year 24 with millisecond 250 gives 2024 and 250,000,000 ns. Out-of-range parts
     * such as day 0 make OffsetDateTime.of throw.
     */
    public Instant getTimestamp() {
        return OffsetDateTime.of(2000 + year, month, day, hour, minute, second, Short.toUnsignedInt(millisecond) * 1000 * 1000, ZoneOffset.UTC)
                .toInstant();
    }

    /**
     * Timelock and contract fees are left out, and digests are shown as Base64 strings.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("computorIndex", computorIndex)
                .append("epoch", epoch)
                .append("tick", tick)
                .append("timestamp", getTimestamp())
                .append("transactionDigests", toBase64Strings(transactionDigests))
                .append("signature", Hex.encodeHexString(signature))
                .build();
    }

    /**
     * All-zero digest slots are dropped, so only filled entries appear.
     */
    private List<String> toBase64Strings(byte[][] digests) {
        return Arrays.stream(digests).filter(this::notEmpty).map(Base64::encodeBase64String).collect(Collectors.toList());
    }

    /**
     * Returns false for an all-zero or zero-length array.
     */
    private boolean notEmpty(byte[] bytes) {


        for (byte b : bytes) {
            if (b != 0) {
                return true;
            }
        }

        return false;
    }

}
