/*
 * Decodes a 56-byte little-endian reply made of a 48-byte issuance record, then a 4-byte tick and
 * a 4-byte universe index.
 */
package at.jaltafen.api.domain.std.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.experimental.SuperBuilder;

@SuperBuilder
public class AssetIssuanceResponse extends AssetResponse<AssetIssuance> {

    public static AssetIssuanceResponse fromBytes(byte[] bytes) {
        var buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        AssetIssuanceResponse assets = builder()
                .asset(AssetIssuance.fromByteBuffer(buf))
                .tick(buf.getInt())
                .universeIndex(buf.getInt())
                .build();
        // Asserts that nothing follows those 56 bytes, but only when assertions are enabled.
        assert buf.remaining() == 0 : buf.remaining();
        return assets;
    }

}
