/*
 * Requests the transactions of one tick, sending the tick number followed by a 128-byte flag
 * array.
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
public class RequestTickTransactions extends JaltafenRequest {

    private final int tick;

    // 1024 flag bits packed into bytes
    @Builder.Default
    private final byte[] transactionFlags = new byte[1024/8];

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_TICK_TRANSACTIONS;
    }

    @Override
    public byte[] getMessagePayload() {

        // The payload is always 4 + 128 = 132 bytes, whatever length transactionFlags has.
        final ByteBuffer buf = ByteBuffer.allocate(Integer.BYTES + 1024/8);
        // Order must be set before putInt, or the tick is written in ByteBuffer's default
        // big-endian order.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(tick);
        // A flags array longer than 128 bytes makes put throw BufferOverflowException, and a
        // shorter one leaves the remaining bytes zero.
        buf.put(transactionFlags);
        return buf.array();
    }
}
