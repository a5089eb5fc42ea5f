/*
 * Holds the 4-byte payload for cancelling an offer and converts it to and from little-endian
 * bytes.
 */
package at.jaltafen.api.domain.qbay.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
public class CancelOffer {

    public static final short SIZE = 4;

    /**
     * int32 nftId
     *
     */
    int nftId;

    /**
     * Writes nftId as four little-endian bytes, filling SIZE exactly.
     */
    protected byte[] toBytes() {
        return ByteBuffer.allocate(SIZE)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(nftId)
                .array();
    }

    public static CancelOffer fromBytes(byte[] bytes) {
        var buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        var cancelOffer = CancelOffer.builder()
                .nftId(buffer.getInt())
                .build();
        // Checked only when assertions are enabled; a longer input fails here, and a shorter one
        // already threw BufferUnderflowException.
        assert !buffer.hasRemaining() : buffer.remaining();
        return cancelOffer;
    }

}
