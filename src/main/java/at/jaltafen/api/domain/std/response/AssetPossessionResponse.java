/*
 * Parses a whole possession reply: the 48-byte asset record followed by a tick and a universe
 * index.
 */
package at.jaltafen.api.domain.std.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.experimental.SuperBuilder;

@SuperBuilder
public class AssetPossessionResponse extends AssetResponse<AssetPossession> {

    public static AssetPossessionResponse fromBytes(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        // The order must be set before the record is decoded, because its short, int and long
        // fields are read from this buffer.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        AssetPossessionResponse assets = AssetPossessionResponse.builder()
                .asset(AssetPossession.fromByteBuffer(buf))
                .tick(buf.getInt())
                .universeIndex(buf.getInt())
                .build();
        // Checks that the payload is exactly 56 bytes, but only when assertions are enabled.
        assert buf.remaining() == 0 : buf.remaining();
        return assets;
    }
}
