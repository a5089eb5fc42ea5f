/*
 * Carries the payload for minting from a drop, a collection id plus a 64-byte uri, and converts it
 * to and from little-endian bytes.
 */
package at.jaltafen.api.domain.qbay.request;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * int32 collectionId;
 * uint8 uri[64];
 */
@Value
@NonFinal
@Builder
public class MintOfDrop {

    /**
     * 4 bytes for collectionId plus 64 for uri.
     */
    public static final short SIZE = 68;

    int collectionId;
    byte [] uri;

    /**
     * uri longer than 64 bytes overflows the buffer; a shorter one leaves trailing zero bytes.
     */
    public byte[] toBytes() {
        return ByteBuffer.allocate(SIZE)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(collectionId)
                .put(uri)
                .array();
    }

    public static MintOfDrop fromBytes(byte[] bytes) {
        var buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        var drop = MintOfDrop.builder()
                .collectionId(buffer.getInt())
                .uri(BufferUtil.getByteArray(buffer, 64))
                .build();
        // Checked only with assertions enabled; input beyond 68 bytes is caught here, and shorter
        // input already threw.
        assert !buffer.hasRemaining() : buffer.remaining();
        return drop;
    }
}
