/*
 * Decodes a Qu transfer log record from a little-endian byte array into an immutable event holding
 * a source key, a destination key and an amount.
 */
package at.jaltafen.api.domain.event.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@Builder
public class QuTransferEvent {

    private final byte[] sourcePublicKey;
    private final byte[] destinationPublicKey;
    private final long amount;

    public static QuTransferEvent fromBytes(byte[] input){
        // The layout is fixed at 72 bytes: 32 source-key bytes, then 32 destination-key bytes,
        // then an 8-byte amount, read in builder-call order. If fewer than 8 bytes remain for the
        // amount, getLong throws BufferUnderflowException.
        ByteBuffer buf = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN);

        QuTransferEvent event = QuTransferEvent.builder()
                .sourcePublicKey(BufferUtil.getByteArray(buf, 32))
                .destinationPublicKey(BufferUtil.getByteArray(buf, 32))
                .amount(buf.getLong())
                .build();

        // Extra trailing bytes are caught only when assertions are enabled; otherwise they are
        // ignored.
        assert buf.remaining() == 0;
        return event;
    }
}
