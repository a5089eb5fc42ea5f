/*
 * Converts between strings and fixed-length byte arrays at one byte per character, decoding as
 * US-ASCII.
 */
package at.jaltafen.api.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static String bytesToString(byte[] name) {
        // Trimming removes surrounding characters up to space, including zero padding, so a padded
        // name comes back at its real length.
        return name == null ? null : new String(name, StandardCharsets.US_ASCII).trim();
    }

    public static byte[] stringToBytes(String string, int length) {
        byte[] bytes = new byte[length];
        // Characters beyond the given length are dropped, and unused positions stay zero; a null
        // string yields all zeros.
        for (int i = 0; i < Math.min(StringUtils.length(string), length); i++) {
            bytes[i] = (byte) string.charAt(i);
        }
        return bytes;
    }
}
