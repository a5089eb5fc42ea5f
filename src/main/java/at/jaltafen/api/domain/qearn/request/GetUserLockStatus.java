/*
 * Builds the user locked-state query for one identity, sending only its public key in a 32-byte
 * payload.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class GetUserLockStatus extends RequestContractFunction {

    static final short INPUT_SIZE = 32;

    private final byte[] publicKey;

    /**
     * Public, unlike the epoch-based requests, so it can be called directly as well as through the
     * builder.
     */
    public GetUserLockStatus(byte[] publicKey) {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_USER_LOCKED_STATE.getCode());
        this.publicKey = publicKey;
    }

    @Override
    protected byte[] toBytes() {
        // The key must be at most 32 bytes; a shorter one is zero-padded at the end, and null
        // throws NullPointerException.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(publicKey)
                .array();
    }
}
