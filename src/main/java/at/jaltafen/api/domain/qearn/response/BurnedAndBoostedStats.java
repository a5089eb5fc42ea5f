/*
 * Decodes a fixed 48-byte little-endian record of six 64-bit values into an immutable value
 * object, and exposes the three percent fields as BigDecimal through QearnConversionUtil.
 * fromBytes sets the byte order before fromBuffer reads, so those steps must stay in that
 * sequence.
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
public class BurnedAndBoostedStats {
    long burnedAmount;
    long averageBurnedPercent;
    long boostedAmount;
    long averageBoostedPercent;
    long rewardedAmount;
    long averageRewardedPercent;

    /**
     * Input shorter than 48 bytes makes getLong throw BufferUnderflowException; extra trailing
     * bytes fail the assert only when assertions are enabled, and are otherwise ignored.
     */
    public static BurnedAndBoostedStats fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        BurnedAndBoostedStats response = fromBuffer(buffer);
        assert buffer.remaining() == 0;
        return response;
    }

    /**
     * Builder arguments are evaluated top to bottom, so each getLong consumes the next 8 bytes;
     * reordering these calls changes which bytes land in which field.
     */
    private static BurnedAndBoostedStats fromBuffer(ByteBuffer buffer) {
        return BurnedAndBoostedStats.builder()
                .burnedAmount(buffer.getLong())
                .averageBurnedPercent(buffer.getLong())
                .boostedAmount(buffer.getLong())
                .averageBoostedPercent(buffer.getLong())
                .rewardedAmount(buffer.getLong())
                .averageRewardedPercent(buffer.getLong())
                .build();
    }

    public BigDecimal getAverageBurnedPercentAdDecimal() {
        return QearnConversionUtil.toDecimalPercentage(averageBurnedPercent);
    }

    public BigDecimal getAverageBoostedPercentAsDecimal() {
        return QearnConversionUtil.toDecimalPercentage(averageBoostedPercent);
    }

    public BigDecimal getAverageRewardedPercentAsDecimal() {
        return QearnConversionUtil.toDecimalPercentage(averageRewardedPercent);
    }
}
