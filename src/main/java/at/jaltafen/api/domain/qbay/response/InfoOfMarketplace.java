/*
 * Decodes a fixed-layout, little-endian byte record into an immutable value of marketplace prices,
 * counts, earnings and a status byte, read in field declaration order.
 */
package at.jaltafen.api.domain.qbay.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
public class InfoOfMarketplace {

    private long priceOfCfb;
    private long priceOfJaltafen;
    private long numberOfNftIncoming;
    private long earnedJaltafen;
    private long earnedCfb;
    private int numberOfCollection;

    private int numberOfNft;
    private byte statusOfMarketplace;

    /**
     * Consumes five longs (40 bytes), two ints (8) and one byte, 49 bytes in all; shorter input
     * throws BufferUnderflowException.
     */
    public static InfoOfMarketplace fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN);

        InfoOfMarketplace infoOfMarketplace = InfoOfMarketplace.builder()
                .priceOfCfb(buffer.getLong())
                .priceOfJaltafen(buffer.getLong())
                .numberOfNftIncoming(buffer.getLong())
                .earnedJaltafen(buffer.getLong())
                .earnedCfb(buffer.getLong())
                .numberOfCollection(buffer.getInt())
                .numberOfNft(buffer.getInt())
                .statusOfMarketplace(buffer.get())
                .build();

        // Seven leftover bytes imply a 56-byte record; this is checked only when assertions are
        // enabled.
        assert buffer.remaining() == 7 : buffer.remaining();
        return infoOfMarketplace;
    }
}
