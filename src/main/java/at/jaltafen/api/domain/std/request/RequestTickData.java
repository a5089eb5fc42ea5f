/*
 * Requests the data of one tick, encoded as a 4-byte little-endian tick number.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.ToString;

@Builder
@ToString
public class RequestTickData extends JaltafenRequest {

    private final int tick;

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_TICK_DATA;
    }

    @Override
    public byte[] getMessagePayload() {
        // Example: tick 1 becomes bytes 01 00 00 00, and a negative tick is written as two's
        // complement without any check.
        return ByteBuffer.allocate(Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN).putInt(tick).array();
    }
}
