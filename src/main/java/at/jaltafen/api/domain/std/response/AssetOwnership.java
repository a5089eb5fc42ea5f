/*
 * Decodes a 48-byte asset ownership record: the shared key and type, one padding byte, then the
 * managing contract index, issuance index and number of units. Each read advances the caller's
 * buffer in this fixed order, so the buffer must be positioned at the start of the record.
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
public class AssetOwnership extends AssetInformation {

    /**
     * The short, int and long reads follow the buffer's current byte order, so the caller must set
     * it first, as AssetOwnershipResponse does with little-endian.
     */
    public static AssetOwnership fromByteBuffer(ByteBuffer buf) {
        return builder()
                .publicKey(BufferUtil.getByteArray(buf, 32))
                .type(buf.get())
                .padding(buf.get())
                .managingContractIndex(buf.getShort())
                .issuanceIndex(buf.getInt())
                .numberOfUnits(buf.getLong())
                .build();
    }

    /**
     * Reading this byte consumes the gap between the type and the managing contract index;
     * toString leaves it out, though equals still compares it.
     */
    private final byte padding; // 1 byte
    private final short managingContractIndex; // 16 bits
    private final int issuanceIndex; // sint32_t
    private final long numberOfUnits; // sint64_t

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("managingContractIndex", managingContractIndex)
                .append("issuanceIndex", issuanceIndex)
                .append("numberOfUnits", numberOfUnits)
                .build();
    }

}
