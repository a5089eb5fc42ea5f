/*
 * Decodes an 8-byte little-endian reply into a single long locked amount. It uses the same wrap,
 * order, read and assert sequence as the sibling response types.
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
public class UserLockInfo {

    private final long lockedAmount;

    /**
     * Inputs shorter than 8 bytes make getLong throw BufferUnderflowException.
     */
    public static UserLockInfo fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        UserLockInfo response = fromBuffer(buffer);

        assert  (buffer.remaining() == 0);

        return response;
    }

    private static UserLockInfo fromBuffer(ByteBuffer buffer) {
        return UserLockInfo.builder()
                .lockedAmount(buffer.getLong())
                .build();
    }

}
