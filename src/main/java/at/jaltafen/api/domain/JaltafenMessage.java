/*
 * One packet of the node protocol: its header and the payload that follows it.
 */
package at.jaltafen.api.domain;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;

import org.apache.commons.codec.binary.Hex;

@Value
@Builder
public class JaltafenMessage {

    JaltafenHeader header;
    byte[] payload;

    public byte[] toBytes() {
        ByteBuffer buf = ByteBuffer.allocate(JaltafenHeader.SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        header.write(buf);
        return buf.put(payload).array();
    }

    /**
     * Reads one whole packet from the buffer's position, as little-endian whatever the buffer's
     * order was; the payload is the size given in the header less the header.
     */
    public static JaltafenMessage fromBytes(ByteBuffer buf) {
        buf.order(ByteOrder.LITTLE_ENDIAN);
        JaltafenHeader header = JaltafenHeader.fromBytes(buf);
        byte[] payload = new byte[header.getSize() - JaltafenHeader.SIZE];
        buf.get(payload);
        return JaltafenMessage.builder().header(header).payload(payload).build();
    }

    @Override
    public String toString() {
        return "JaltafenMessage(header=" + header + ", payload=" + Hex.encodeHexString(payload) + ")";
    }
}
