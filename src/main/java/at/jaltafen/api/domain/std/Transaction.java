/*
 * An unsigned transaction: 80 little-endian bytes of keys, amount, tick, input type and input
 * size, followed by the extra data.
 */
package at.jaltafen.api.domain.std;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
@EqualsAndHashCode
public class Transaction {

    /**
     * The fixed part is 80 bytes: two 32-byte keys, an 8-byte amount, a 4-byte tick and two 2-byte
     * shorts.
     */
    public static final int SIZE = 32 + 32 + 8 + 4 + 2 + 2;

    private final byte[] sourcePublicKey;
    private final byte[] destinationPublicKey;
    private final long amount;
    private final int tick;
    private final short inputType;
    /**
     * This value is written as given and is not checked against extraData.
     * SignedTransaction.fromBytes reads back exactly this many extra bytes, so the two must agree.
     */
    private final short inputSize;
    private final byte[] extraData;

    /**
     * Each key must be exactly 32 bytes; otherwise the later fields shift or the buffer overflows.
     */
    public byte[] toBytes() {
        return ByteBuffer.allocate(SIZE + extraData.length).order(ByteOrder.LITTLE_ENDIAN)
                .put(sourcePublicKey)
                .put(destinationPublicKey)
                .putLong(amount)
                .putInt(tick)
                .putShort(inputType)
                .putShort(inputSize)
                .put(extraData)
                .array();
    }
}
