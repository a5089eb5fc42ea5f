/*
 * Builds a request that looks up a collection by id, tagged with the Qbay contract index and the
 * GET_INFO_OF_COLLECTION_BY_ID code.
 */
package at.jaltafen.api.domain.qbay.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qbay.Qbay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetInfoOfCollectionById extends RequestContractFunction {

    /**
     * int32 collectionId;
     */

    static final int INPUT_SIZE = 4;
    private final int id;

    public GetInfoOfCollectionById(int id) {
        super(Qbay.CONTRACT_INDEX, Qbay.Function.GET_INFO_OF_COLLECTION_BY_ID.getCode());
        this.id = id;
    }

    /**
     * Encodes the id as a 4-byte little-endian int, so id 1 becomes 01 00 00 00.
     */
    @Override
    protected byte[] toBytes() {
        return ByteBuffer.allocate(INPUT_SIZE)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(id)
                .array();
    }
}
