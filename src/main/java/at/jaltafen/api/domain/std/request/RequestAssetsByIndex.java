/*
 * Builds the fixed-size little-endian payload of a request that selects an asset record by its
 * universe index.
 */
package at.jaltafen.api.domain.std.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class RequestAssetsByIndex extends RequestAssets{

    /**
     * Only 8 bytes are written (two shorts and an int), so the remaining 104 stay zero from
     * allocate.
     */
    private static final int SIZE = 112;

    private final int universeIndex;

    @Override
    protected byte[] getMessagePayload() {
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(RequestType.REQUEST_BY_UNIVERSE_INDEX.asShort())
                .putShort((short)0)
                .putInt(universeIndex)
                .array();
    }
}
