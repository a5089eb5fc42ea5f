/*
 * A transaction with its 64-byte signature and its hash; on the wire the signature follows the
 * transaction bytes.
 */
package at.jaltafen.api.domain.std;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.ArrayUtils;

@Getter
@Builder
@ToString
@EqualsAndHashCode
public class SignedTransaction {

    private final Transaction transaction;
    private final byte[] signature;
    private final String transactionHash;

    public byte[] toBytes() {
        return ArrayUtils.addAll(transaction.toBytes(), signature);
    }

    /**
     * Reads a transaction, its inputSize bytes of extra data and the signature. The hash is left
     * unset; TransactionService.calculateTransactionHash gives it.
     */
    public static SignedTransaction fromBytes(byte[] input) {
        ByteBuffer buf = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN);
        byte[] sourcePublicKey = BufferUtil.getByteArray(buf, 32);
        byte[] destinationPublicKey = BufferUtil.getByteArray(buf, 32);
        long amount = buf.getLong();
        int tick = buf.getInt();
        short inputType = buf.getShort();
        short inputSize = buf.getShort();
        Transaction transaction = Transaction.builder()
                .sourcePublicKey(sourcePublicKey)
                .destinationPublicKey(destinationPublicKey)
                .amount(amount)
                .tick(tick)
                .inputType(inputType)
                .inputSize(inputSize)
                .extraData(BufferUtil.getByteArray(buf, Short.toUnsignedInt(inputSize)))
                .build();
        return SignedTransaction.builder()
                .transaction(transaction)
                .signature(BufferUtil.getByteArray(buf, 64))
                .build();
    }
}
