/*
 * Requests the assets possessed by one entity, using its public key bytes unchanged as the whole
 * payload.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenRequest;

import lombok.Builder;
import lombok.ToString;

@Builder
@ToString
public class RequestPossessedAssets extends JaltafenRequest {

    private final byte[] publicKey;

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_POSSESSED_ASSETS;
    }

    @Override
    public byte[] getMessagePayload() {
        // Returns the builder-supplied array itself, so later changes to that array change the
        // payload.
        return publicKey;
    }
}
