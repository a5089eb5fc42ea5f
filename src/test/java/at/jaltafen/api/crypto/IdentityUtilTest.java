/*
 * Tests IdentityUtil against known values. Contract addresses must decode to their stored public
 * keys; malformed identities and seeds must be rejected. KangarooTwelve and fixed-base
 * multiplication must give fixed outputs.
 */
package at.jaltafen.api.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import at.jaltafen.api.domain.qbay.Qbay;
import at.jaltafen.api.domain.qearn.Qearn;
import at.jaltafen.api.exception.InvalidIdentityException;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class IdentityUtilTest {

    private final IdentityUtil identityUtil = new IdentityUtil();

    @Test
    void getPublicKeyFromIdentity_readsTheContractAddresses() {
        assertArrayEquals(Qbay.ADDRESS_PUBLIC_KEY, identityUtil.getPublicKeyFromIdentity(Qbay.ADDRESS));
        assertArrayEquals(Qearn.ADDRESS_PUBLIC_KEY, identityUtil.getPublicKeyFromIdentity(Qearn.ADDRESS));
    }

    @Test
    void getPublicKeyFromIdentity_rejectsWrongChecksumLetterCaseAndLength() {
        // Changes only the 60th letter, which is the last checksum letter. The string still
        // matches the letter pattern, so only the checksum comparison can reject it.
        String wrongChecksum = Qbay.ADDRESS.substring(0, 59) + (Qbay.ADDRESS.endsWith("A") ? "B" : "A");
        assertThrows(InvalidIdentityException.class, () -> identityUtil.getPublicKeyFromIdentity(wrongChecksum));
        // A lower case first letter fails the upper case pattern, and the 59-letter substring
        // fails the length check.
        assertThrows(InvalidIdentityException.class, () -> identityUtil.getPublicKeyFromIdentity("m" + Qbay.ADDRESS.substring(1)));
        assertThrows(InvalidIdentityException.class, () -> identityUtil.getPublicKeyFromIdentity(Qbay.ADDRESS.substring(1)));
    }

    @Test
    void getSubSeedFromSeed_rejectsSeedsThatAreNot55LowerCaseLetters() {
        assertThrows(IllegalArgumentException.class, () -> identityUtil.getSubSeedFromSeed("a".repeat(54)));
        // The seed has the right length, but its upper case first letter fails the lower case
        // pattern.
        assertThrows(IllegalArgumentException.class, () -> identityUtil.getSubSeedFromSeed("A" + "a".repeat(54)));
    }

    @Test
    void kangarooTwelveAndFixedMultiplication_giveTheKnownValues() {
        HexFormat hex = HexFormat.of();
        assertArrayEquals(hex.parseHex("1ac2d450fc3b4205d19da7bfca1b37513c0803577ac7167f06fe2ce1f0ef39e5"),
                KangarooTwelve.hash(new byte[0], 32));
        byte[] one = new byte[32];
        // Scalar one in little-endian, so the result is the encoded generator itself.
        one[0] = 1;
        assertArrayEquals(hex.parseHex("87b2cb2b46a224b95a7820a19bee3f0e5c8b4c8444c3a74942020e63f84a1c6e"),
                new JavaLibFourQ().ecc_mul_fixed(one));
    }
}
