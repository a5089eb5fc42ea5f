/*
 * Turns a raw counter into a BigDecimal shifted five decimal places, so 1234567 becomes 12.34567.
 */
package at.jaltafen.api.domain.qearn;

import java.math.BigDecimal;

public class QearnConversionUtil {

    /**
     * Negative longs are read as unsigned, and stripping zeros makes 1000000 come out as 1E+1.
     */
    public static BigDecimal toDecimalPercentage(long percentage) {
        return new BigDecimal(Long.toUnsignedString(percentage))
                .movePointLeft(5)
                .stripTrailingZeros();
    }


}
