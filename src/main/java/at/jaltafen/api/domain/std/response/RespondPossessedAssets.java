/*
 * Decodes a possessed-asset reply with a possession record first, then its ownership and issuance
 * records, tick, universe index and 24 sibling arrays of 32 bytes, all consumed in order from one
 * little-endian buffer.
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
public class RespondPossessedAssets {

    public static RespondPossessedAssets fromBytes(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // The three record readers share the buffer position, so swapping them would misread every
        // later field.
        AssetPossession assetPossession = AssetPossession.fromByteBuffer(buf);
        AssetOwnership assetOwnership = AssetOwnership.fromByteBuffer(buf);
        AssetIssuance assetIssuance = AssetIssuance.fromByteBuffer(buf);
        int tick = buf.getInt();
        int universeIndex = buf.getInt();
        RespondPossessedAssets rpa = RespondPossessedAssets.builder()
                .asset(assetPossession)
                .ownershipAsset(assetOwnership)
                .issuanceAsset(assetIssuance)
                .tick(tick)
                .universeIndex(universeIndex)
                .siblings(BufferUtil.getByteArrays(buf, 24, 32))
                .build();
        // Checks for leftover bytes only when assertions are enabled, and reports no
        // remaining-byte count on failure.
        assert buf.remaining() == 0;
        return rpa;
    }

    private final AssetPossession asset;
    private final AssetOwnership ownershipAsset;
    private final AssetIssuance issuanceAsset;
    private final int tick;
    private final int universeIndex;

    @ToString.Exclude
    @Builder.Default
    private final byte[][] siblings = new byte[24][32];
}
