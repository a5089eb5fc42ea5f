/*
 * Base of every request sent to a node: a subclass gives the message type and the payload, and
 * toMessage frames them with a header.
 */
package at.jaltafen.api.domain;

import java.util.concurrent.ThreadLocalRandom;

public abstract class JaltafenRequest {

    public abstract MessageType getMessageType();

    protected abstract byte[] getMessagePayload();

    /**
     * Broadcasts go out with a dejavu of zero; a request gets a random one.
     */
    protected boolean isZeroDejaVu() {
        return false;
    }

    public JaltafenMessage toMessage() {
        byte[] payload = getMessagePayload();
        JaltafenHeader header = JaltafenHeader.builder()
                .size(JaltafenHeader.SIZE + payload.length)
                .type(getMessageType())
                .dejavu(isZeroDejaVu() ? 0 : ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE))
                .build();
        return JaltafenMessage.builder().header(header).payload(payload).build();
    }
}
