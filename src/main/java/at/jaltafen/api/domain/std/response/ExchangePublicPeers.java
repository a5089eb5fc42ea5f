/*
 * Converts IPv4 peer addresses between dotted strings and raw bytes, four bytes per address;
 * toBytes writes each held string back through ipStringToBytes.
 */
package at.jaltafen.api.domain.std.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds four peer IPv4 addresses, each encoded as four bytes.
 */
@EqualsAndHashCode
@Builder
public class ExchangePublicPeers {

    public static ExchangePublicPeers fromBytes(byte[] input) {
        ByteBuffer buf = ByteBuffer.wrap(input);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        String[] peers = new String[4];

        for (int i = 0; i < peers.length; i++) {
            // Reads 16 bytes in total, throwing BufferUnderflowException on shorter input; each
            // byte is read unsigned, so 0xC0 gives 192, not -64.
            peers[i] = String.format("%d.%d.%d.%d",
                    Byte.toUnsignedInt(buf.get()),
                    Byte.toUnsignedInt(buf.get()),
                    Byte.toUnsignedInt(buf.get()),
                    Byte.toUnsignedInt(buf.get()));
        }

        return ExchangePublicPeers.builder().peers(peers).build();
    }

    public ByteBuffer toBytes() {
        // Four peers fill 16 of the 64 bytes and the rest stays zero; more than 16 peers would
        // overflow the buffer.
        ByteBuffer buf = ByteBuffer.allocate(64);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        for (String peer : peers) {
            byte[] ip = ipStringToBytes(peer);
            buf.put(ip[0]);
            buf.put(ip[1]);
            buf.put(ip[2]);
            buf.put(ip[3]);
        }

        return buf;
    }

    byte[] ipStringToBytes(String ip) {
        // The byte cast keeps the low eight bits, so "200" becomes -56, which fromBytes reads back
        // as 200.
        Byte[] numbers = Arrays.stream(StringUtils.split(ip, ".")).map(s -> (byte) Integer.parseInt(s)).toList().toArray(new Byte[0]);
        return ArrayUtils.toPrimitive(numbers);
    }

    @Getter
    private final String[] peers;
}
