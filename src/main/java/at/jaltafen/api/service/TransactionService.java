/*
 * Builds, signs, hashes and verifies transfer transactions. One path derives the source key from a
 * seed and signs with the derived subseed. The other takes a source identity and a caller-supplied
 * 64-byte nonce k. Both paths build an unsigned Transaction, sign the 32-byte KangarooTwelve
 * digest of its serialized bytes, and wrap the result in a SignedTransaction. Its hash is the
 * digest of the transaction bytes followed by the signature, formatted by identityUtil. verify
 * recomputes the same digest and checks the signature against the source public key.
 */
package at.jaltafen.api.service;

import at.jaltafen.api.crypto.IdentityUtil;
import at.jaltafen.api.crypto.JavaLibFourQ;
import at.jaltafen.api.crypto.KangarooTwelve;
import at.jaltafen.api.crypto.SchnorrJaltafen;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.Transaction;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

public class TransactionService {

    private final IdentityUtil identityUtil;
    private final SchnorrJaltafen signing;

    public TransactionService() {
        this(new IdentityUtil());
    }

    public TransactionService(IdentityUtil identityUtil) {
        this(identityUtil, new JavaLibFourQ());
    }

    /**
     * Stores both collaborators as given, without null checks. The shorter constructors chain here
     * with a fresh IdentityUtil and a JavaLibFourQ signer.
     */
    public TransactionService(IdentityUtil identityUtil, SchnorrJaltafen schnorrJaltafen) {
        this.identityUtil = identityUtil;
        this.signing = schnorrJaltafen;
    }

    /**
     * Uses input type 0 and empty extra data, so the built transaction has input size 0.
     */
    public SignedTransaction createTransaction(int tick, String seed, String destinationIdentity, long amount) {
        return createTransaction(tick, seed, destinationIdentity, amount, (short) 0, new byte[0]);
    }

    public SignedTransaction createTransaction(int tick, String seed, String destinationIdentity, long amount,
                                               short inputType, byte[] extraData) {

        // The subseed is derived once and used both for the public key and for signing, so the
        // signature matches the source key embedded in the transaction.
        byte[] subSeed = identityUtil.getSubSeedFromSeed(seed);
        byte[] sourcePublicKey = identityUtil.getPublicKeyFromPrivateKey(identityUtil.getPrivateKeyFromSubSeed(subSeed));
        byte[] destinationPublicKey = identityUtil.getPublicKeyFromIdentity(destinationIdentity);
        Transaction transaction = unsignedTransaction(tick, amount, sourcePublicKey, destinationPublicKey, inputType, extraData);
        byte[] signature = createSignatureWithSubSeed(subSeed, sourcePublicKey, transaction);
        return createTransaction(transaction, signature);
    }

    public SignedTransaction createTransactionWithNonceK(int tick, byte[] nonceK, String sourceIdentity, String destinationIdentity,
                                                         long amount) {
        return createTransactionWithNonceK(tick, nonceK, sourceIdentity, destinationIdentity, amount, (short) 0, new byte[0]);
    }

    public SignedTransaction createTransactionWithNonceK(int tick, byte[] nonceK, String sourceIdentity, String destinationIdentity,
                                                         long amount, short inputType, byte[] extraData) {
        // ArrayUtils.getLength returns 0 for null, so a null nonce is rejected with the same
        // exception as a wrong-length one.
        if (ArrayUtils.getLength(nonceK) != 64) {
            throw new IllegalArgumentException("Nonce k must be 64 bytes");
        }
        // The source key comes from the identity string, and signing receives only the nonce and
        // this public key, with no seed or private key.
        byte[] sourcePublicKey = identityUtil.getPublicKeyFromIdentity(sourceIdentity);
        byte[] destinationPublicKey = identityUtil.getPublicKeyFromIdentity(destinationIdentity);
        Transaction transaction = unsignedTransaction(tick, amount, sourcePublicKey, destinationPublicKey, inputType, extraData);
        byte[] signature = createSignatureWithNonceK(nonceK, sourcePublicKey, transaction);
        return createTransaction(transaction, signature);
    }

    /**
     * The hash input is the serialized transaction bytes followed by the signature bytes. The
     * signature itself is not checked here.
     */
    public SignedTransaction createTransaction(Transaction transaction, byte[] signature) {
        byte[] transactionBytes = transaction.toBytes();
        return SignedTransaction.builder()
                .transaction(transaction)
                .signature(signature)
                .transactionHash(calculateTransactionHash(ArrayUtils.addAll(transactionBytes, signature)))
                .build();
    }

    private static Transaction unsignedTransaction(int tick, long amount, byte[] sourcePublicKey, byte[] destinationPublicKey,
                                                   short inputType, byte[] extraData) {

        // Null extra data fails fast with a NullPointerException; an empty array means no input
        // data.
        Objects.requireNonNull(extraData, "Extra data cannot be null. Pass byte[0] instead.");
        // The length is narrowed to short, so lengths above 32767 wrap; for example, 40000 becomes
        // -25536.
        short inputSize = (short) extraData.length;
        return Transaction.builder()
                .sourcePublicKey(sourcePublicKey)
                .destinationPublicKey(destinationPublicKey)
                .amount(amount)
                .inputType(inputType)
                .inputSize(inputSize)
                .extraData(extraData)
                .tick(tick)
                .build();
    }

    private byte[] createSignatureWithSubSeed(byte[] subSeed, byte[] publicKey, Transaction transaction) {
        // The signature covers this 32-byte digest rather than the raw bytes, and verify must
        // rebuild the identical digest.
        byte[] txDigest = KangarooTwelve.hash(transaction.toBytes(), 32);
        return signing.sign(subSeed, publicKey, txDigest);
    }

    private byte[] createSignatureWithNonceK(byte[] nonceK, byte[] publicKey, Transaction transaction) {
        byte[] txDigest = KangarooTwelve.hash(transaction.toBytes(), 32);
        return signing.signWithNonceK(nonceK, publicKey, txDigest);
    }

    /**
     * Hashes whatever SignedTransaction.toBytes() produces, rather than rebuilding the transaction
     * bytes and the signature separately.
     */
    public String calculateTransactionHash(SignedTransaction transaction) {
        return calculateTransactionHash(transaction.toBytes());
    }

    private String calculateTransactionHash(byte[] signedTransactionBytes) {
        byte[] signedTxDigest = KangarooTwelve.hash(signedTransactionBytes, 32);
        return identityUtil.getTransactionHash(signedTxDigest);
    }

    public boolean verify(SignedTransaction signedTransaction) {
        // Fails fast if the signed transaction carries no transaction.
        Objects.requireNonNull(signedTransaction.getTransaction());
        byte[] transactionBytes = signedTransaction.getTransaction().toBytes();
        // This is the digest of the unsigned transaction bytes, the same input
        // createSignatureWithSubSeed and createSignatureWithNonceK sign.
        byte[] signedTxDigest = KangarooTwelve.hash(transactionBytes, 32);
        byte[] sourcePublicKey = signedTransaction.getTransaction().getSourcePublicKey();
        byte[] signature = signedTransaction.getSignature();
        return signing.verify(sourcePublicKey, signedTxDigest, signature);
    }
}
