/*
 * Builds a paged request for the NFTs a user created, sending an identity followed by an offset
 * and a count.
 */
package at.jaltafen.api.domain.qbay.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qbay.Qbay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Getter;

@Getter
public class GetUserCreatedNfts extends RequestContractFunction {

    /**
     * id user, int offset, int size
     */
    static final int INPUT_SIZE = 40;
    /**
     * Stored as given; it must be 32 bytes so that it plus two ints fills INPUT_SIZE of 40.
     */
    private final byte[] identity;
    private final int offset;
    private final int count;

    public GetUserCreatedNfts(byte[] identity, int offset, int count) {
        super(Qbay.CONTRACT_INDEX, Qbay.Function.GET_USER_CREATED_NFT.getCode());
        this.identity = identity;
        this.offset = offset;
        this.count = count;
    }

    @Override
    protected byte[] toBytes() {
        // Writes identity, then offset, then count in little-endian; an identity longer than 32
        // bytes throws BufferOverflowException, and a shorter one shifts the ints and leaves zero
        // bytes at the end.
        return ByteBuffer.allocate(INPUT_SIZE)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(identity)
                .putInt(offset)
                .putInt(count)
                .array();
    }
}
