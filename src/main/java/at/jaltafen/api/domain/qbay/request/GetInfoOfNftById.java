/*
 * Builds a request that looks up an NFT by id, tagged with the Qbay contract index and the
 * GET_INFO_OF_NFT_BY_ID code.
 */
package at.jaltafen.api.domain.qbay.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qbay.Qbay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Getter;

@Getter
public class GetInfoOfNftById extends RequestContractFunction {

    /**
     * int32 id;
     */

    static final int INPUT_SIZE = 4;
    private final int id;

    public GetInfoOfNftById(int id) {
        super(Qbay.CONTRACT_INDEX, Qbay.Function.GET_INFO_OF_NFT_BY_ID.getCode());
        this.id = id;
    }

    /**
     * Produces the 4-byte little-endian id, so id 300 becomes 2C 01 00 00.
     */
    @Override
    protected byte[] toBytes() {
        return ByteBuffer.allocate(INPUT_SIZE)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(id)
                .array();
    }
}
