/*
 * Requests the active IPOs; it sends no data beyond the message type.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.MessageType;

public class RequestActiveIpos extends JaltafenRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_ACTIVE_IPOS;
    }

    @Override
    protected byte[] getMessagePayload() {
        return new byte[0];
    }
}
