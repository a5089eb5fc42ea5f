/*
 * Requests the IPO bids of one contract, encoded as its 4-byte little-endian index.
 */
package at.jaltafen.api.domain.std.request;

import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.MessageType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.ToString;

@Builder
@ToString
public class GetIpoBidsRequest extends JaltafenRequest {

    /**
     * These four bytes are the entire payload.
     */
    private final int contractIndex;

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_CONTRACT_IPO;
    }

    @Override
    protected byte[] getMessagePayload() {
        // Contract index 1 becomes 01 00 00 00, so the framed message is 8 + 4 = 12 bytes.
        return ByteBuffer.allocate(Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN).putInt(contractIndex).array();
    }
}
