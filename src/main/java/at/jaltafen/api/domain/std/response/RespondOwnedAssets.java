/*
 * Decodes an owned-asset reply from a little-endian byte array: an ownership record, its issuance
 * record, tick, universe index and 24 sibling arrays of 32 bytes, all read in sequence from one
 * shared buffer.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
public class RespondOwnedAssets {

    public static RespondOwnedAssets fromBytes(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // Each fromByteBuffer call advances the shared buffer, so this order must match the byte
        // layout.
        AssetOwnership assetOwnership = AssetOwnership.fromByteBuffer(buf);
        AssetIssuance assetIssuance = AssetIssuance.fromByteBuffer(buf);
        int tick = buf.getInt();
        int universeIndex = buf.getInt();
        RespondOwnedAssets roa = RespondOwnedAssets.builder()
                .asset(assetOwnership)
                .issuanceAsset(assetIssuance)
                .tick(tick)
                .universeIndex(universeIndex)
                .siblings(BufferUtil.getByteArrays(buf, 24, 32))
                .build();
        assert buf.remaining() == 0 : buf.remaining();
        return roa;
    }

    private final AssetOwnership asset;
    private final AssetIssuance issuanceAsset;
    private final int tick;
    private final int universeIndex;

    /**
     * When the builder is given no siblings, it fills in 24 zeroed 32-byte arrays.
     */
    @ToString.Exclude
    @Builder.Default
    private final byte[][] siblings = new byte[24][32];
}
