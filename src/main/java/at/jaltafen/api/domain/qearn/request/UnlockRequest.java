/*
 * Describes an unlock transaction whose amount and epoch travel only in a 12-byte little-endian
 * payload, tagged with the QEARN_UNLOCK procedure code.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.TransactionExtraData;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class UnlockRequest implements TransactionExtraData {

    /**
     * 8 bytes for the long amount plus 4 for the int epoch.
     */
    static final short INPUT_SIZE = 12;

    private final long amount;
    private final int epoch;

    @Override
    public long getAmount() {
        return 0; // unlock does not require an amount
    }

    @Override
    public short getInputType() {
        return Qearn.Procedure.QEARN_UNLOCK.getCode();
    }

    @Override
    public byte[] toBytes() {
        // Amount sits at offset 0 and epoch at offset 8; unlocking 1000 from epoch 150 gives E8 03
        // 00 00 00 00 00 00 96 00 00 00.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(amount)
                .putInt(epoch)
                .array();
    }
}
