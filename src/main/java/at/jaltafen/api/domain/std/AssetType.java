/*
 * The kind of an asset record, as its type byte gives it.
 */
package at.jaltafen.api.domain.std;

import lombok.Getter;

@Getter
public enum AssetType {
    ISSUANCE(1),
    OWNERSHIP(2),
    POSSESSION(3);

    private final byte code;

    AssetType(int code) {
        this.code = (byte) code;
    }

    /**
     * Any value not listed throws rather than returning null.
     */
    public static AssetType valueOf(byte code) {
        for (AssetType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown asset type: " + code);
    }
}
