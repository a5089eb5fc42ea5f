/*
 * Decodes a collection info response from little-endian bytes, reading fields in fixed order and
 * turning the uri bytes into a String through StringUtil.
 */
package at.jaltafen.api.domain.qbay.response;

import at.jaltafen.api.util.BufferUtil;
import at.jaltafen.api.util.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
public class InfoOfCollectionById {

    byte [] creator;
    long priceForDropMint;
    int royality;
    int currentSize;
    int maxSizeHoldingPerOneId;
    String uri;
    byte typeOfCollection;

    /**
     * Reads 32 + 8 + 4 + 4 + 4 + 64 + 1 = 117 bytes, so with the padding the input must be 120
     * bytes; fewer throw BufferUnderflowException.
     */
    public static InfoOfCollectionById fromBytes(byte[] bytes) {
        var buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        var info = InfoOfCollectionById.builder()
                .creator(BufferUtil.getByteArray(buffer, 32))
                .priceForDropMint(buffer.getLong())
                .royality(buffer.getInt())
                .currentSize(buffer.getInt())
                .maxSizeHoldingPerOneId(buffer.getInt())
                .uri(StringUtil.bytesToString(BufferUtil.getByteArray(buffer, 64)))
                .typeOfCollection(buffer.get())
                .build();
        // three bytes of trailing padding follow
        assert buffer.remaining() == 3 : buffer.remaining();
        return info;
    }
}
