/*
 * Requests one entity, using the given public key bytes unchanged as the whole payload.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenRequest;

import lombok.Builder;
import lombok.ToString;

@Builder
@ToString
public class RequestEntity extends JaltafenRequest {

    private final byte[] publicKey;

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_ENTITY;
    }

    @Override
    public byte[] getMessagePayload() {
        // Returns the builder-supplied array itself, with no length or null check.
        return publicKey;
    }
}
