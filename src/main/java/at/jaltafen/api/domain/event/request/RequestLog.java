/*
 * Requests the event log records fromId to toId; the node answers only to the right passcode.
 * Payload: four passcode longs, fromId and toId, 48 little-endian bytes.
 */
package at.jaltafen.api.domain.event.request;

import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.MessageType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;

@Builder
public class RequestLog extends JaltafenRequest {

    public static final int SIZE = 6 * Long.BYTES;

    private final long[] passcode;
    private final long fromId;
    private final long toId;

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_LOG;
    }

    @Override
    protected byte[] getMessagePayload() {
        ByteBuffer buf = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buf.asLongBuffer().put(passcode);
        return buf.position(4 * Long.BYTES)
                .putLong(fromId)
                .putLong(toId)
                .array();
    }
}
