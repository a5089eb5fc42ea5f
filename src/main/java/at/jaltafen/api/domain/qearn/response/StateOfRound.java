/*
 * Decodes a 4-byte little-endian round state into an int, and maps it to the Status enum by
 * ordinal when getStatus is called.
 */
package at.jaltafen.api.domain.qearn.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Builder
@Getter
public class StateOfRound {

    private final int state;

    /**
     * A shorter input throws BufferUnderflowException, and a longer one trips the assert only with
     * assertions enabled.
     */
    public static StateOfRound fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        StateOfRound response = fromBuffer(buffer);

        assert  (buffer.remaining() == 0);

        return response;
    }

    private static StateOfRound fromBuffer(ByteBuffer buffer) {
        return StateOfRound.builder()
                .state(buffer.getInt())
                .build();
    }

    public Status getStatus() {
        return Status.forOrdinal(state);
    }

    public enum Status {
        OPEN,
        RUNNING,
        ENDED;

        /**
         * Matches the code against ordinals, so 0 is OPEN, 1 is RUNNING and 2 is ENDED. Reordering
         * or inserting constants changes this mapping. Any other code, such as -1 or 3, throws
         * IllegalArgumentException.
         */
        private static Status forOrdinal(int code) {
            for(Status status : values()) {
                if (status.ordinal() == code) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Unknown status code " + code);
        }
    }

}
