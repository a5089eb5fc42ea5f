/*
 * Holds the header shared by decoded asset records: a 32-byte public key followed by a one-byte
 * type tag, which subclasses extend with their own fields through the inherited builder. getType
 * reads the tag straight from a raw payload, so a caller can tell which record kind it holds
 * before decoding it.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.domain.std.AssetType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Getter
@EqualsAndHashCode
@SuperBuilder
public abstract class AssetInformation {

    protected final byte[] publicKey; // 32 byte
    protected final byte type; // 1 byte

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("publicKey", publicKey == null ? null : Hex.encodeHexString(publicKey))
                .append("type", type)
                .build();
    }

    public static AssetType getType(byte[] payload) {
        if (payload.length < 33) {
            throw new IllegalArgumentException("Invalid payload. Not enough bytes to retrieve asset type: " + payload.length);
        }
        // Absolute read at offset 32, just past the public key; byte order has no effect on a
        // single byte.
        byte type = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).position(32).get();
        return AssetType.valueOf(type);
    }
}
