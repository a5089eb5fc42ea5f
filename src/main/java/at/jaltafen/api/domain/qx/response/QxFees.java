/*
 * Decodes the three QX fee values from exactly 12 little-endian bytes. The trade fee can also be
 * read as a scaled decimal.
 */
package at.jaltafen.api.domain.qx.response;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Builder
@Getter
public class QxFees {

    public static final int SIZE_BYTES = 3 * Integer.BYTES;
    private final int assetIssuanceFee;
    private final int transferFee;
    private final int tradeFee;

    public static QxFees fromBytes(byte[] input) {
        // Anything but exactly 12 bytes is rejected with IllegalArgumentException.
        if (input.length != SIZE_BYTES) {
            throw new IllegalArgumentException("Incorrect bytes input size.");
        }
        ByteBuffer buf = ByteBuffer.wrap(input);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        return QxFees.builder()
                .assetIssuanceFee(buf.getInt())
                .transferFee(buf.getInt())
                .tradeFee(buf.getInt())
                .build();
    }

    /**
     * @return trade fee divided by 10^7, without trailing zeros
     */
    public BigDecimal getTradeFeePercentage() {
        // Example: a tradeFee of 3000000 becomes 0.3000000 after the point moves seven places, and
        // 0.3 after trailing zeros are stripped.
        return new BigDecimal(tradeFee).movePointLeft(7).stripTrailingZeros();
    }
}
