/*
 * Decodes a 56-byte little-endian reply made of a 48-byte ownership record, followed by a 4-byte
 * tick and a 4-byte universe index.
 */
package at.jaltafen.api.domain.std.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.experimental.SuperBuilder;

@SuperBuilder
public class AssetOwnershipResponse extends AssetResponse<AssetOwnership> {

    public static AssetOwnershipResponse fromBytes(byte[] bytes) {
        var buf = ByteBuffer.wrap(bytes);
        // This must be set before AssetOwnership reads its multi-byte fields, because those reads
        // use the buffer's order.
        buf.order(ByteOrder.LITTLE_ENDIAN);

        AssetOwnershipResponse assets = builder()
                .asset(AssetOwnership.fromByteBuffer(buf))
                .tick(buf.getInt())
                .universeIndex(buf.getInt())
                .build();
        assert buf.remaining() == 0 : buf.remaining();
        return assets;
    }

}
