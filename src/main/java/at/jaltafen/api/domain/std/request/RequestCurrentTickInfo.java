/*
 * Requests the current tick information, sending no data beyond the message type.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenRequest;

import lombok.Builder;
import lombok.ToString;

@Builder
@ToString
public class RequestCurrentTickInfo extends JaltafenRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_CURRENT_TICK_INFO;
    }

    @Override
    protected byte[] getMessagePayload() {
        // Returns a zero-length array rather than null, so the payload adds no bytes.
        return new byte[0];
    }
}
