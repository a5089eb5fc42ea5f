/*
 * Decodes a 40-byte little-endian reply into five long values for locked and bonus amounts and a
 * yield, and also offers the yield converted through QearnConversionUtil. fromBytes sets the byte
 * order, and fromBuffer reads the fields in declaration order into the immutable builder-built
 * object.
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
public class LockInfoForEpoch {

    private final long lockedAmount;
    private final long bonusAmount;
    private final long currentLockedAmount;
    private final long currentBonusAmount;
    private final long yield;

    /**
     * Needs at least 40 bytes, or getLong throws BufferUnderflowException. Extra bytes are caught
     * only by the assert, which runs only when assertions are enabled.
     */
    public static LockInfoForEpoch fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        LockInfoForEpoch response = fromBuffer(buffer);

        assert  (buffer.remaining() == 0);

        return response;
    }

    private static LockInfoForEpoch fromBuffer(ByteBuffer buffer) {
        // The read order is the wire layout, eight bytes per field, so reordering these calls
        // would silently swap values.
        return LockInfoForEpoch.builder()
                .lockedAmount(buffer.getLong())
                .bonusAmount(buffer.getLong())
                .currentLockedAmount(buffer.getLong())
                .currentBonusAmount(buffer.getLong())
                .yield(buffer.getLong())
                .build();
    }

    public BigDecimal getYieldPercentage() {
        return QearnConversionUtil.toDecimalPercentage(yield);
    }


}
