/*
 * Derives keys from a seed and converts between public keys and identities. An identity is 60
 * upper case letters: 56 for the four 8-byte parts of the key, each in base 26 with the least
 * significant digit first, and 4 for an 18-bit checksum of the key.
 */
package at.jaltafen.api.crypto;

import at.jaltafen.api.exception.InvalidIdentityException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IdentityUtil {

    private static final int SEED_LENGTH = 55;
    private static final int IDENTITY_LENGTH = 60;
    private static final int LETTERS_PER_PART = 14;
    private static final int CHECKSUM_LETTERS = 4;
    private static final int CHECKSUM_MASK = 0x3FFFF;

    private final FourQ fourQ = new JavaLibFourQ();

    /**
     * @param seed 55 lower case letters
     */
    public byte[] getSubSeedFromSeed(String seed) {
        if (seed == null || !seed.matches("[a-z]{" + SEED_LENGTH + "}")) {
            throw new IllegalArgumentException("A seed must be " + SEED_LENGTH + " lower case letters.");
        }
        byte[] seedBytes = new byte[SEED_LENGTH];
        for (int i = 0; i < SEED_LENGTH; i++) {
            seedBytes[i] = (byte) (seed.charAt(i) - 'a');
        }
        return KangarooTwelve.hash(seedBytes, 32);
    }

    public byte[] getPrivateKeyFromSubSeed(byte[] subSeed) {
        return KangarooTwelve.hash(subSeed, 32);
    }

    public byte[] getPublicKeyFromPrivateKey(byte[] privateKey) {
        return fourQ.ecc_mul_fixed(privateKey);
    }

    public byte[] getPublicKeyFromIdentity(String identity) {
        if (identity == null || !identity.matches("[A-Z]{" + IDENTITY_LENGTH + "}")) {
            throw new InvalidIdentityException("An identity must be " + IDENTITY_LENGTH + " upper case letters: " + identity);
        }
        ByteBuffer publicKey = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        for (int part = 0; part < 4; part++) {
            long value = 0;
            for (int i = LETTERS_PER_PART - 1; i >= 0; i--) {
                value = value * 26 + (identity.charAt(part * LETTERS_PER_PART + i) - 'A');
            }
            publicKey.putLong(value);
        }
        if (!identity.equals(toIdentity(publicKey.array(), 'A'))) {
            throw new InvalidIdentityException("Invalid identity checksum: " + identity);
        }
        return publicKey.array();
    }

    /**
     * The hash of a transaction is its 32-byte digest written as an identity in lower case.
     */
    public String getTransactionHash(byte[] digest) {
        return toIdentity(digest, 'a');
    }

    private static String toIdentity(byte[] bytes, char first) {
        StringBuilder identity = new StringBuilder(IDENTITY_LENGTH);
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        for (int part = 0; part < 4; part++) {
            appendDigits(identity, buf.getLong(), LETTERS_PER_PART, first);
        }
        byte[] checksum = KangarooTwelve.hash(bytes, 3);
        int value = (Byte.toUnsignedInt(checksum[0]) | Byte.toUnsignedInt(checksum[1]) << 8 | Byte.toUnsignedInt(checksum[2]) << 16) & CHECKSUM_MASK;
        appendDigits(identity, value, CHECKSUM_LETTERS, first);
        return identity.toString();
    }

    private static void appendDigits(StringBuilder identity, long value, int count, char first) {
        for (int i = 0; i < count; i++) {
            identity.append((char) (first + Long.remainderUnsigned(value, 26)));
            value = Long.divideUnsigned(value, 26);
        }
    }
}
