/*
 * Builds the per-user lock query for one epoch, packing a public key followed by the epoch into a
 * 36-byte little-endian payload.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class GetUserLockInfo extends RequestContractFunction {

    /**
     * 32 key bytes plus 4 epoch bytes.
     */
    static final short INPUT_SIZE = 36;

    private final byte[] publicKey;
    private final int epoch;

    private GetUserLockInfo(byte[] publicKey, int epoch) {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_USER_LOCKED_INFO.getCode());
        this.publicKey = publicKey;
        this.epoch = epoch;
    }

    @Override
    protected byte[] toBytes() {
        // The epoch starts right after however many key bytes were written, so the layout holds
        // only for a 32-byte key; a longer key overflows the buffer.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(publicKey)
                .putInt(epoch)
                .array();
    }
}
