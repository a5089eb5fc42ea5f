package at.jaltafen.api.tcp;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

/**
 * Splits the stream into whole packets before any other handler sees them.
 */
public class JaltafenHeaderFrameDecoder extends LengthFieldBasedFrameDecoder {

    /*
     * Each packet starts with a 3 byte little endian size field.
     * The size counts the whole packet including the size field itself.
     */
    private static final int HEADER_FIELD_SIZE = 3;
    private static final int PACKET_LENGTH_FIELD_OFFSET = 0;
    /**
     * The length field counts itself, so 3 is subtracted to get the bytes remaining after it; a
     * value of 40 yields a 40 byte frame.
     */
    private static final int PACKET_LENGTH_ADJUSTMENT = -HEADER_FIELD_SIZE;
    private static final int MAX_FRAME_LENGTH = 41336;
    private static final ByteOrder JALTAFEN_ENDIANNESS = ByteOrder.LITTLE_ENDIAN;

    public JaltafenHeaderFrameDecoder() {
        // Zero bytes stripped: each frame still starts with its size header; failFast is set, so
        // oversized frames fail as soon as the length is read.
        super(JALTAFEN_ENDIANNESS, MAX_FRAME_LENGTH, PACKET_LENGTH_FIELD_OFFSET, HEADER_FIELD_SIZE, PACKET_LENGTH_ADJUSTMENT, 0, true);
    }
}
