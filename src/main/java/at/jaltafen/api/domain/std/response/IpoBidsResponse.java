/*
 * Decodes an IPO bids message from a little-endian byte array: contract index, tick, then 676
 * public keys of 32 bytes and 676 long prices, read in that order from one buffer.
 */
package at.jaltafen.api.domain.std.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
public class IpoBidsResponse {

    public static IpoBidsResponse fromBytes(byte[] input) {
        ByteBuffer buf = ByteBuffer.wrap(input);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        IpoBidsResponse bids = IpoBidsResponse.builder()
                .contractIndex(buf.getInt())
                .tick(buf.getInt())
                .publicKeys(BufferUtil.getByteArrays(buf, 676, 32))
                .prices(BufferUtil.getLongArray(buf, 676))
                .build();

        // Fails on leftover bytes only when assertions are enabled; otherwise trailing data is
        // ignored.
        assert buf.remaining() == 0 : "Got: " + buf.remaining();
        return bids;
    }

    private final int contractIndex;
    private final int tick;
    @ToString.Exclude
    private final byte[][] publicKeys;
    private final long[] prices;
}
