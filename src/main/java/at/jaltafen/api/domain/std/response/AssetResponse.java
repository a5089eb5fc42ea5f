/*
 * Generic base for asset replies that pairs a decoded asset record with its tick and universe
 * index. getType delegates detection of the asset type in a raw payload to AssetInformation.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.domain.std.AssetType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@ToString
@SuperBuilder
@EqualsAndHashCode
public class AssetResponse<T extends AssetInformation> {
    protected final T asset;
    protected final int tick;
    protected final int universeIndex;

    public static AssetType getType(byte[] payload) {
        return AssetInformation.getType(payload);
    }
}
