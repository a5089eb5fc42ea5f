/*
 * Turns a 48-byte little-endian payload into six per-epoch amount and percent values, and converts
 * the percent values on request through QearnConversionUtil. In fromBytes, wrapping, setting the
 * byte order and reading run in that order because getLong uses whatever order was set beforehand.
 */
package at.jaltafen.api.domain.qearn.response;

import at.jaltafen.api.domain.qearn.QearnConversionUtil;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
public class BurnedAndBoostedStatsForEpoch {
    long burnedAmount;
    long burnedPercent;
    long boostedAmount;
    long boostedPercent;
    long rewardedAmount;
    long rewardedPercent;

    /**
     * With 40 bytes the sixth getLong throws BufferUnderflowException; with 56 bytes, 8 are left
     * unread and only the assert catches this, when the JVM runs with -ea.
     */
    public static BurnedAndBoostedStatsForEpoch fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        BurnedAndBoostedStatsForEpoch response = fromBuffer(buffer);
        assert buffer.remaining() == 0;
        return response;
    }

    /**
     * Call order defines the byte layout: burnedAmount at offset 0, burnedPercent at 8, and so on
     * through rewardedPercent at 40.
     */
    private static BurnedAndBoostedStatsForEpoch fromBuffer(ByteBuffer buffer) {
        return BurnedAndBoostedStatsForEpoch.builder()
                .burnedAmount(buffer.getLong())
                .burnedPercent(buffer.getLong())
                .boostedAmount(buffer.getLong())
                .boostedPercent(buffer.getLong())
                .rewardedAmount(buffer.getLong())
                .rewardedPercent(buffer.getLong())
                .build();
    }

    public BigDecimal getBurnedPercentAsDecimal() {
        return QearnConversionUtil.toDecimalPercentage(burnedPercent);
    }

    public BigDecimal getBoostedPercentAsDecimal() {
        return QearnConversionUtil.toDecimalPercentage(boostedPercent);
    }

    public BigDecimal getRewardedPercentAsDecimal() {
        return QearnConversionUtil.toDecimalPercentage(rewardedPercent);
    }
}
