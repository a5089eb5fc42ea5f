/*
 * KangarooTwelve with an empty customization string, of any output length.
 */
package at.jaltafen.api.crypto;

import org.bouncycastle.crypto.digests.Kangaroo;

public class KangarooTwelve {

    public static byte[] hash(byte[] input, int outputLength) {
        Kangaroo.KangarooTwelve digest = new Kangaroo.KangarooTwelve();
        digest.update(input, 0, input.length);
        byte[] output = new byte[outputLength];
        digest.doFinal(output, 0, outputLength);
        return output;
    }
}
