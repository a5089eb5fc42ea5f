/*
 * Decodes a fixed-layout, little-endian binary record about one NFT into an immutable value
 * object. The single factory reads fields strictly in declaration order from a ByteBuffer, so the
 * field sequence and widths here define the wire layout. Lombok generates the getters, equality
 * and the builder that the factory fills.
 */
package at.jaltafen.api.domain.qbay.response;

import at.jaltafen.api.util.BufferUtil;
import at.jaltafen.api.util.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class InfoOfNftById {
    private static final int SIZE = 238;

    /**
     * Each of these four arrays is a raw 32-byte slice taken in order from the front of the
     * record, bytes 0 to 127.
     */
    private final byte[] creator;
    private final byte[] possessor;
    private final byte[] askUser;
    private final byte[] createorOfAuction;
    /**
     * The three prices are 8-byte little-endian signed longs at offsets 128, 136 and 144.
     */
    private final long salePrice;
    private final long askMaxPrice;
    private final long currentPriceOfAuction;
    private final int royality;
    private final int nftIdForExchange;
    /**
     * Built from a 64-byte slice (offsets 160 to 223) converted by StringUtil.bytesToString.
     */
    private final String uri;
    private final byte statusOfAuction;
    /**
     * Each date and time part is a single signed byte, so values above 127 read as negative.
     */
    private final byte yearAuctionStarted;
    private final byte monthAuctionStarted;
    private final byte dayAuctionStarted;
    private final byte hourAuctionStarted;
    private final byte minuteAuctionStarted;
    private final byte secondAuctionStarted;
    private final byte yearAuctionEnded;
    private final byte monthAuctionEnded;
    private final byte dayAuctionEnded;
    private final byte hourAuctionEnded;
    private final byte minuteAuctionEnded;
    private final byte secondAuctionEnded;
    private final byte statusOfSale;
    private final byte statusOfAsk;
    private final byte paymentMethodOfAsk;
    private final byte statusOfExchange;
    private final byte paymentMethodOfAuction;

    /**
     * Reads 242 bytes in total: 128 + 24 + 8 + 64 + 18. The ByteBuffer getters throw
     * BufferUnderflowException if the input runs out first.
     */
    public static InfoOfNftById fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input)
                .order(ByteOrder.LITTLE_ENDIAN);

        // The builder calls run top to bottom, and each read advances the buffer, so reordering
        // them shifts every later field.
        InfoOfNftById info = InfoOfNftById.builder()
                .creator(BufferUtil.getByteArray(buffer, 32))
                .possessor(BufferUtil.getByteArray(buffer, 32))
                .askUser(BufferUtil.getByteArray(buffer, 32))
                .createorOfAuction(BufferUtil.getByteArray(buffer, 32))
                .salePrice(buffer.getLong())
                .askMaxPrice(buffer.getLong())
                .currentPriceOfAuction(buffer.getLong())
                .royality(buffer.getInt())
                .nftIdForExchange(buffer.getInt())
                .uri(StringUtil.bytesToString(BufferUtil.getByteArray(buffer, 64)))
                .statusOfAuction(buffer.get())
                .yearAuctionStarted(buffer.get())
                .monthAuctionStarted(buffer.get())
                .dayAuctionStarted(buffer.get())
                .hourAuctionStarted(buffer.get())
                .minuteAuctionStarted(buffer.get())
                .secondAuctionStarted(buffer.get())
                .yearAuctionEnded(buffer.get())
                .monthAuctionEnded(buffer.get())
                .dayAuctionEnded(buffer.get())
                .hourAuctionEnded(buffer.get())
                .minuteAuctionEnded(buffer.get())
                .secondAuctionEnded(buffer.get())
                .statusOfSale(buffer.get())
                .statusOfAsk(buffer.get())
                .paymentMethodOfAsk(buffer.get())
                .statusOfExchange(buffer.get())
                .paymentMethodOfAuction(buffer.get())
                .build();

        // With assertions enabled, this requires exactly 6 unread trailing bytes, that is, a
        // 248-byte input.
        assert buffer.remaining() == 6 : buffer.remaining();
        return info;
    }
}
