/*
 * SchnorrQ signatures and FourQ point multiplication, handed on to the fourQ library. The library
 * reads keys and signatures as unsigned big integers of their bytes; its results are padded back
 * to 32 or 64 bytes here.
 */
package at.jaltafen.api.crypto;

import at.jaltafen.api.exception.CryptoException;

import fourqj.api.SchnorrQ;
import fourqj.crypto.core.ECC;
import fourqj.crypto.primitives.Kangaroo12;
import fourqj.exceptions.EncryptionException;

import java.math.BigInteger;
import java.util.function.Supplier;

public class JavaLibFourQ implements SchnorrJaltafen, FourQ {

    private static final int SIGNATURE_SIZE = 64;

    private final SchnorrQ schnorrQ = new SchnorrQ(new Kangaroo12());

    @Override
    public byte[] ecc_mul_fixed(byte[] in) {
        return withCrypto("Point multiplication failed.", () -> ECC.eccMulFixed(in));
    }

    @Override
    public void ecc_mul_fixed(byte[] in, byte[] out) {
        byte[] point = ecc_mul_fixed(in);
        System.arraycopy(point, 0, out, 0, point.length);
    }

    @Override
    public byte[] sign(byte[] subSeed, byte[] publicKey, byte[] digest) {
        return withCrypto("Signing failed.",
                () -> toBytes(schnorrQ.schnorrQSign(new BigInteger(1, subSeed), new BigInteger(1, publicKey), digest)));
    }

    @Override
    public byte[] signWithNonceK(byte[] nonceK, byte[] publicKey, byte[] digest) {
        return withCrypto("Signing failed.",
                () -> toBytes(schnorrQ.schnorrQSignWithNonceK(() -> nonceK, new BigInteger(1, publicKey), digest)));
    }

    @Override
    public boolean verify(byte[] publicKey, byte[] messageDigest, byte[] signature) {
        return withCrypto("Verification failed.",
                () -> schnorrQ.schnorrQVerify(new BigInteger(1, publicKey), new BigInteger(1, signature), messageDigest));
    }

    /**
     * The big-endian bytes of the value, left-padded with zeros to the signature size.
     */
    private static byte[] toBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] padded = new byte[SIGNATURE_SIZE];
        int length = Math.min(bytes.length, SIGNATURE_SIZE);
        System.arraycopy(bytes, bytes.length - length, padded, SIGNATURE_SIZE - length, length);
        return padded;
    }

    private static <T> T withCrypto(String message, Supplier<T> operation) {
        try {
            return operation.get();
        } catch (EncryptionException e) {
            throw new CryptoException(message, e);
        }
    }
}
