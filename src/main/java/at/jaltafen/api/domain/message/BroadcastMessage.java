/*
 * Base for broadcast requests. It supplies the message type and a fixed 96-byte payload that
 * concatenates the source key, destination key and gamming nonce in that order. Subclasses provide
 * those three arrays through the constructor.
 */
package at.jaltafen.api.domain.message;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public abstract class BroadcastMessage extends JaltafenRequest {

    /**
     * Instance field, not static; it caps the total length of the three arrays written by
     * getMessagePayload.
     */
    private final int SIZE = 96;

    private final byte[] sourcePublicKey;
    private final byte[] destinationPublicKey;
    private final byte[] gammingNonce;

    @Override
    public MessageType getMessageType() {
        return MessageType.BROADCAST_MESSSAGE;
    }

    @Override
    protected boolean isZeroDejaVu() {
        // Always true for every broadcast message; subclasses inherit it unless they override.
        return true;
    }

    @Override
    protected byte[] getMessagePayload() {
        assert sourcePublicKey != null;
        assert destinationPublicKey != null;
        assert gammingNonce != null;
        // If the arrays together exceed 96 bytes, put throws BufferOverflowException. If they fall
        // short, the remaining bytes stay zero from allocate.
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(sourcePublicKey)
                .put(destinationPublicKey)
                .put(gammingNonce)
                .array();
    }
}
