/*
 * Decodes a 12-byte little-endian record into a contract index and an asset name, with the 8 name
 * bytes turned into text by AssetUtil.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.util.AssetUtil;
import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
public class ActiveIpo {

    int contractIndex; // sint32_t
    String assetname; // 8 byte

    public static ActiveIpo fromBytes(byte[] input) {
        var buf = ByteBuffer.wrap(input);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        ActiveIpo ipo = ActiveIpo.builder()
                .contractIndex(buf.getInt())
                .assetname(AssetUtil.nameToString(BufferUtil.getByteArray(buf, 8)))
                .build();
        // This check runs only when assertions are enabled, so without it any bytes after the
        // first 12 are silently ignored.
        assert buf.remaining() == 0 : "Got: " + buf.remaining();
        return ipo;
    }

}
