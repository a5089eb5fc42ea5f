/*
 * Fixed-base scalar multiplication on the FourQ curve.
 */
package at.jaltafen.api.crypto;

public interface FourQ {

    /**
     * @param in 32-byte little-endian scalar
     * @return the scalar times the curve's generator, as a 32-byte encoded point
     */
    byte[] ecc_mul_fixed(byte[] in);

    /**
     * Writes the result of {@link #ecc_mul_fixed(byte[])} into out.
     */
    void ecc_mul_fixed(byte[] in, byte[] out);
}
