/*
 * Decodes a QX trade log record into an event that extends the common contract-information fields
 * with issuer, asset name, price and share count. A single little-endian buffer is consumed front
 * to back by the builder chain.
 */
package at.jaltafen.api.domain.event.response;

import at.jaltafen.api.util.AssetUtil;
import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@ToString
@EqualsAndHashCode(callSuper=true)
@SuperBuilder
public class QxTradeMessageEvent extends ContractInformationEvent {

    private final byte[] issuer;
    private final String assetName;
    private final long price;
    private final long numberOfShares;

    public static QxTradeMessageEvent fromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The builder arguments are evaluated left to right, so each call reads the next field.
        // Reordering them would shift every later field. The fixed layout totals 64 bytes: 4
        // (contractIndex) + 4 (type) + 32 (issuer) + 8 (name) + 8 (price) + 8 (shares).
        var event = QxTradeMessageEvent.builder()
                .contractIndex(buffer.getInt())
                .type(buffer.getInt())
                .issuer(BufferUtil.getByteArray(buffer, 32))
                .assetName(AssetUtil.nameToString(BufferUtil.getByteArray(buffer, 8)))
                .price(buffer.getLong())
                .numberOfShares(buffer.getLong())
                .build();
        // Leftover input fails only with assertions on.
        assert !buffer.hasRemaining();
        return event;
    }
}
