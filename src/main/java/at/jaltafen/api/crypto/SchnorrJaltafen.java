package at.jaltafen.api.crypto;

/**
 * signWithNonceK takes nonce K from the caller instead of a subSeed. As in any Schnorr scheme, K
 * must never repeat for one key.
 */
public interface SchnorrJaltafen {

    /**
     * Jaltafen Specific Implementation of Schnorr Signature Scheme
     * @param subSeed 32byte key
     * @param publicKey 32byte public key
     * @param digest 32byte data to be signed
     */
    byte[] sign(byte[] subSeed, byte[] publicKey, byte[] digest);

    /**
     * Jaltafen Specific Implementation of Schnorr Signature Scheme
     * @param nonceK 32byte nonce K
     * @param publicKey 32byte public key
     * @param digest 32byte data to be signed
     */
    byte[] signWithNonceK(byte[] nonceK, byte[] publicKey, byte[] digest);


    /**
     * Verifies Signatures
     * @param publicKey 32byte public key
     * @param messageDigest signed data
     * @param signature signature at offset 0
     * @return is valid signature
     */
    boolean verify(byte[] publicKey, byte[] messageDigest, byte[] signature);
}
