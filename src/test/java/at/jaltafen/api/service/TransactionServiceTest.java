/*
 * Checks how TransactionService signs transfers. The source key must derive from the seed, the
 * signature must verify only for the exact transaction, and the hash must be 60 lowercase letters.
 * A second test reads the raw bytes of a transaction with input, finding input type and size at
 * the end of the fixed part and the input data after it. A third shows that createTransaction
 * signs with a 64-byte KangarooTwelve hash of the sub-seed as its nonce, which
 * createTransactionWithNonceK reproduces.
 */
package at.jaltafen.api.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.jaltafen.api.crypto.IdentityUtil;
import at.jaltafen.api.crypto.KangarooTwelve;
import at.jaltafen.api.domain.qearn.Qearn;
import at.jaltafen.api.domain.qearn.request.UnlockRequest;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.Transaction;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TransactionServiceTest {

    /**
     * Fifty-five lowercase letters.
     */
    static final String SEED = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabc";

    private final IdentityUtil identityUtil = new IdentityUtil();
    private final TransactionService service = new TransactionService();

    @Test
    void createTransaction_signsATransferFromTheSeedThatVerifiesOnlyUnchanged() {
        SignedTransaction signed = service.createTransaction(1000, SEED, Qearn.ADDRESS, 42);

        Transaction tx = signed.getTransaction();
        // The source key is derived step by step: seed, sub-seed, private key, public key.
        byte[] seedPublicKey = identityUtil.getPublicKeyFromPrivateKey(
                identityUtil.getPrivateKeyFromSubSeed(identityUtil.getSubSeedFromSeed(SEED)));
        assertArrayEquals(seedPublicKey, tx.getSourcePublicKey());
        assertArrayEquals(Qearn.ADDRESS_PUBLIC_KEY, tx.getDestinationPublicKey());
        assertTrue(service.verify(signed));
        assertEquals(service.calculateTransactionHash(signed), signed.getTransactionHash());
        assertTrue(signed.getTransactionHash().matches("[a-z]{60}"));

        // Copies every field except the amount, which becomes 43 instead of 42.
        Transaction otherAmount = Transaction.builder()
                .sourcePublicKey(tx.getSourcePublicKey()).destinationPublicKey(tx.getDestinationPublicKey())
                .amount(43).tick(tx.getTick()).inputType(tx.getInputType()).inputSize(tx.getInputSize())
                .extraData(tx.getExtraData()).build();
        // Reusing the old signature on that copy must fail verification.
        assertFalse(service.verify(service.createTransaction(otherAmount, signed.getSignature())));
    }

    @Test
    void createTransaction_withExtraData_writesInputTypeSizeAndBytes() {
        UnlockRequest unlock = UnlockRequest.builder().amount(1000).epoch(150).build();

        SignedTransaction signed = service.createTransaction(1000, SEED, Qearn.ADDRESS, unlock.getAmount(),
                unlock.getInputType(), unlock.toBytes());

        byte[] bytes = signed.getTransaction().toBytes();
        // The fixed part ends with input type and input size as little-endian shorts, so reading
        // starts four bytes before SIZE.
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).position(Transaction.SIZE - 4);
        assertEquals(Qearn.Procedure.QEARN_UNLOCK.getCode(), buf.getShort());
        // The input size is 12, the length of the unlock bytes that follow the fixed part.
        assertEquals(12, buf.getShort());
        assertArrayEquals(unlock.toBytes(), Arrays.copyOfRange(bytes, Transaction.SIZE, bytes.length));
        assertTrue(service.verify(signed));
    }

    @Test
    void createTransactionWithNonceK_givesTheSeedsSignatureAndRejectsOtherNonceSizes() {
        String source = identityOf(SEED);
        byte[] nonceK = KangarooTwelve.hash(identityUtil.getSubSeedFromSeed(SEED), 64);

        SignedTransaction withNonce = service.createTransactionWithNonceK(1000, nonceK, source, Qearn.ADDRESS, 42);

        // Equal signatures show that createTransaction signs with this same nonce.
        assertArrayEquals(service.createTransaction(1000, SEED, Qearn.ADDRESS, 42).getSignature(), withNonce.getSignature());
        // A 32-byte nonce is refused.
        assertThrows(IllegalArgumentException.class,
                () -> service.createTransactionWithNonceK(1000, new byte[32], source, Qearn.ADDRESS, 42));
    }

    /**
     * An identity is written like a transaction hash, in upper case.
     */
    private String identityOf(String seed) {
        // Derives the public key the same way createTransaction derives the source key.
        byte[] subSeed = identityUtil.getSubSeedFromSeed(seed);
        byte[] publicKey = identityUtil.getPublicKeyFromPrivateKey(identityUtil.getPrivateKeyFromSubSeed(subSeed));
        return identityUtil.getTransactionHash(publicKey).toUpperCase();
    }
}
