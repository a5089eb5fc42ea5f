/*
 * Builds the query selected by QEARN_GET_UNLOCKED_STATE for one identity, sending only its public
 * key as a 32-byte payload.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class GetEndedStatus extends RequestContractFunction {

    static final short INPUT_SIZE = 32;

    private final byte[] publicKey;

    public GetEndedStatus(byte[] publicKey) {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_UNLOCKED_STATE.getCode());
        this.publicKey = publicKey;
    }

    @Override
    protected byte[] toBytes() {
        // A key shorter than 32 bytes leaves the rest zero, a longer one throws
        // BufferOverflowException, and null throws NullPointerException; byte order does not
        // affect this raw copy.
        return ByteBuffer.allocate(INPUT_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(publicKey)
                .array();
    }
}
