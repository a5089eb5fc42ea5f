/*
 * Decodes a 32-byte little-endian epoch statistics reply into four longs, two amounts and two rate
 * values. The rate values can be turned into BigDecimal through QearnConversionUtil.
 */
package at.jaltafen.api.domain.qearn.response;

import at.jaltafen.api.domain.qearn.QearnConversionUtil;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Builder
@Getter
public class StatsForEpoch {

    private final long earlyUnlockedAmount;   // amount
    private final long earlyUnlockedPercent;
    private final long totalLockedAmount;     // amount
    private final long averageApy;

    public static StatsForEpoch fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        StatsForEpoch response = fromBuffer(buffer);

        assert  (buffer.remaining() == 0);

        return response;
    }

    /**
     * The call order is the wire order: earlyUnlockedAmount at bytes 0-7, earlyUnlockedPercent at
     * 8-15, totalLockedAmount at 16-23 and averageApy at 24-31. Swapping calls would silently swap
     * values.
     */
    private static StatsForEpoch fromBuffer(ByteBuffer buffer) {
        return StatsForEpoch.builder()
                .earlyUnlockedAmount(buffer.getLong())
                .earlyUnlockedPercent(buffer.getLong())
                .totalLockedAmount(buffer.getLong())
                .averageApy(buffer.getLong())
                .build();
    }

    /**
     * The raw long stays available through the Lombok getter. This accessor and
     * getAverageApyAsDecimal only add the converted form.
     */
    public BigDecimal getEarlyUnlockedPercentAsDecimal() {
        return QearnConversionUtil.toDecimalPercentage(earlyUnlockedPercent);
    }

    public BigDecimal getAverageApyAsDecimal() {
        return QearnConversionUtil.toDecimalPercentage(averageApy);
    }

}
