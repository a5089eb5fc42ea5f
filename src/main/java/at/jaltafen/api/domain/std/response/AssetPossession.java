/*
 * Decodes one asset-possession record from a binary buffer, reading the inherited public key and
 * type through the superclass builder and then its own padding, contract index, ownership index
 * and unit count. Field order matches the wire layout.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Getter
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class AssetPossession extends AssetInformation {
    private final byte padding;
    private final short managingContractIndex; //The index of the contract this entity is managed by.
    private final int ownershipIndex;
    private final long numberOfUnits; // Number of possessed units of the asset.

    /**
     * Reads 48 bytes from the buffer's current position (32 + 1 + 1 + 2 + 4 + 8) and advances past
     * them. Multi-byte values use whatever byte order the caller set on buf.
     */
    public static AssetPossession fromByteBuffer(ByteBuffer buf) {
      return AssetPossession.builder()
                .publicKey(BufferUtil.getByteArray(buf,32))
                .type(buf.get())
                .padding(buf.get())
                .managingContractIndex(buf.getShort())
                .ownershipIndex(buf.getInt())
                .numberOfUnits(buf.getLong())
                .build();
    }

    @Override
    public String toString() {
        // The padding byte is left out of the text form.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("managingContractIndex", managingContractIndex)
                .append("ownershipIndex", ownershipIndex)
                .append("numberOfUnits", numberOfUnits)
                .build();
    }
}
