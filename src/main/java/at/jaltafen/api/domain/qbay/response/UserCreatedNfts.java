/*
 * Decodes a fixed-size little-endian reply into an immutable value holding NFT ids, reading
 * exactly 1024 ints and narrowing each one to 16 bits.
 */
package at.jaltafen.api.domain.qbay.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
@EqualsAndHashCode
public class UserCreatedNfts {

    private final int[] nftIds;

    public static UserCreatedNfts fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN);

        // Length is always 1024 even if there are less nfts
        int[] nftIds = BufferUtil.getIntArray(buffer, 1024);
        // The short cast sign-extends bit 15, so a slot holding 65535 becomes -1 and one holding
        // 70000 becomes 4464.
        int[] convertedIds = new int[nftIds.length];
        // nft ids are serialized as 32 bit values --> keep only the lower 16 bits by casting to short
        for (int i = 0; i < nftIds.length; i++) {
            convertedIds[i] = (short)nftIds[i];
        }

        var response = UserCreatedNfts.builder()
                .nftIds(convertedIds)
                .build();
        // Runs only with assertions enabled; input longer than 4096 bytes leaves bytes unread and
        // trips it.
        assert buffer.remaining() == 0 : buffer.remaining();
        return response;
    }

}
