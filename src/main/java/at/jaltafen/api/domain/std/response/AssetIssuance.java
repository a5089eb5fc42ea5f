/*
 * Decodes a 48-byte asset issuance record: the shared 32-byte key and type byte, then a 7-byte
 * name, a decimal-places byte and a 7-byte unit of measurement. Each read advances the caller's
 * buffer in this fixed order, so the buffer must be positioned at the start of the record.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.util.AssetUtil;
import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Getter
@SuperBuilder
@EqualsAndHashCode(callSuper = true)

public class AssetIssuance extends AssetInformation {
    /**
     * Only single bytes and byte arrays are read here, so the buffer's byte order does not change
     * the result.
     */
    public static AssetIssuance fromByteBuffer(ByteBuffer buf) {
        return builder()
                .publicKey(BufferUtil.getByteArray(buf, 32))
                .type(buf.get())
                .name(BufferUtil.getByteArray(buf, 7))
                .numberOfDecimalPlaces(buf.get())
                .unitOfMeasurement(BufferUtil.getByteArray(buf, 7))
                .build();
    }

    private final byte[] name; // 7 byte
    private final byte numberOfDecimalPlaces; // 8 bit
    private final byte[] unitOfMeasurement; // 7 bytes


    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("name", AssetUtil.nameToString(name))
                .append("numberOfDecimalPlaces", numberOfDecimalPlaces)
                .append("unitOfMeasurement", Arrays.toString(unitOfMeasurement))
                .build();
    }

}
