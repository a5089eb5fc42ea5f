/*
 * Converts asset names and units of measurement between strings and fixed-size byte arrays, and
 * checks names against a pattern. Names are stored as raw character bytes. Units are stored as
 * offsets from the character '0'. Both encoders copy at most 7 characters and leave the remaining
 * bytes zero.
 */
package at.jaltafen.api.util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AssetUtil {

    private static final String REGEXP_ASSET_NAME = "^[A-Z0-9]{1,7}$";
    private static final Pattern PATTERN_ASSET_NAME = Pattern.compile(REGEXP_ASSET_NAME);

    public static String nameToString(byte[] name) {
        return StringUtil.bytesToString(name);
    }

    public static byte[] nameTo8Bytes(String name) {
        byte[] assetName = new byte[8];
        return toNameBytes(name, assetName);
    }

    public static byte[] nameTo7Bytes(String name) {
        byte[] assetName = new byte[7];
        return toNameBytes(name, assetName);
    }

    /**
     * Writes one byte per character, truncated by the cast. For example, "ABC" into 8 bytes gives
     * A, B, C and five zero bytes. The 8-byte variant always ends in zero, and a null name yields
     * all zeros.
     */
    private static byte[] toNameBytes(String name, byte[] assetName) {
        for (int i = 0; i < Math.min(StringUtils.length(name), 7); i++) {
            assetName[i] = (byte) name.charAt(i);
        }
        return assetName;
    }

    public static byte[] unitOfMeasurementTo8Bytes(String unitOfMeasurement) {
        byte[] units = new byte[8];
        toUnitOfMeasurementBytes(unitOfMeasurement, units);
        return units;
    }

    public static byte[] unitOfMeasurementTo7Bytes(String unitOfMeasurement) {
        byte[] units = new byte[7];
        toUnitOfMeasurementBytes(unitOfMeasurement, units);
        return units;
    }

    private static void toUnitOfMeasurementBytes(String unitOfMeasurement, byte[] units) {
        for (int i = 0; i < Math.min(7, StringUtils.length(unitOfMeasurement)); i++) {
            // Each character is stored as its distance from '0'; for example, "42" becomes bytes 4
            // and 2.
            units[i] = (byte) (unitOfMeasurement.charAt(i) - '0'); // unit has a different encoding than name
        }
    }

    /**
     * Reverses the unit encoding by adding '0' to each of the first 7 input bytes, then decodes as
     * ASCII and trims surrounding whitespace.
     */
    public static String unitOfMeasurementToString(byte[] input) {
        byte[] converted = new byte[7];
        for (int i = 0; i < Math.min(7, input.length); i++) {
            converted[i] = (byte) (input[i] + '0');
        }
        return new String(converted, StandardCharsets.US_ASCII).trim();
    }

    /**
     * Accepts only 1 to 7 uppercase letters or digits as a full match: "QX1" passes, while "qx1"
     * and "ABCDEFGH" fail.
     */
    public static boolean isValidAssetName(String assetName) {
        Matcher matcher = PATTERN_ASSET_NAME.matcher(assetName);
        return matcher.matches();
    }
}
