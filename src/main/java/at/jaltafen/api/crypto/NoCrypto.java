/*
 * Lets one object satisfy both the Schnorr signing interface and the FourQ fixed-base
 * multiplication interface while performing no arithmetic, and every error message points callers
 * to JavaLibFourQ.
 */
package at.jaltafen.api.crypto;

/**
 * Implements both SchnorrJaltafen and FourQ, but every method throws UnsupportedOperationException.
 * Failures therefore surface at the first signing, verification or point multiplication, not at
 * construction.
 */
public class NoCrypto implements SchnorrJaltafen, FourQ {

    @Override
    public byte[] ecc_mul_fixed(byte[] in) {
        // Throws before in is read, so null or wrongly sized input gives the same exception.
        throw new UnsupportedOperationException("Operation not supported by this implementation. Use JavaLibFourQ instead.");
    }

    @Override
    public void ecc_mul_fixed(byte[] in, byte[] out) {
        throw new UnsupportedOperationException("Operation not supported by this implementation. Use JavaLibFourQ instead.");
    }

    @Override
    public byte[] sign(byte[] subSeed, byte[] publicKey, byte[] digest) {
        throw new UnsupportedOperationException("Operation not supported by this implementation. Use JavaLibFourQ instead.");
    }

    /**
     * Fails the same way as sign, whatever nonce is supplied.
     */
    @Override
    public byte[] signWithNonceK(byte[] nonceK, byte[] publicKey, byte[] digest) {
        throw new UnsupportedOperationException("Operation not supported by this implementation. Use JavaLibFourQ instead.");
    }

    /**
     * Throws instead of returning false, so callers cannot mistake an unsupported backend for an
     * invalid signature.
     */
    @Override
    public boolean verify(byte[] publicKey, byte[] messageDigest, byte[] signature) {
        throw new UnsupportedOperationException("Operation not supported by this implementation. Use JavaLibFourQ instead.");
    }
}
