/*
 * Broadcasts a signed transaction; the payload is its bytes and, as a broadcast, it carries a
 * dejavu of zero.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.std.SignedTransaction;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class BroadcastTransaction extends JaltafenRequest {

    private final SignedTransaction transaction;

    @Override
    public MessageType getMessageType() {
        return MessageType.BROADCAST_TRANSACTION;
    }

    @Override
    protected boolean isZeroDejaVu() {
        return true;
    }

    @Override
    protected byte[] getMessagePayload() {
        return transaction.toBytes();
    }
}
