/*
 * Decodes a response holding one asset possession record followed by tick and universe index, all
 * read from one little-endian buffer in wire order.
 */
package at.jaltafen.api.domain.std.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AssetPosessionResponse {

    private final AssetPossession asset;
    private final int tick;
    private final int universeIndex;

    public static AssetPosessionResponse fromBytes(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Builder argument order matters: asset consumes its bytes first, then tick and
        // universeIndex read the next two ints.
        AssetPosessionResponse assets = AssetPosessionResponse.builder()
                .asset(AssetPossession.fromByteBuffer(buf))
                .tick(buf.getInt())
                .universeIndex(buf.getInt())
                .build();
        // Rejects trailing bytes, but only when assertions are enabled with -ea.
        assert buf.remaining() == 0 : buf.remaining();
        return assets;
    }

}
