/*
 * Decodes an 8-byte little-endian long whose set bits mark epoch offsets. It renders the value as
 * a zero-padded binary string and lists the positions of its set bits.
 */
package at.jaltafen.api.domain.qearn.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString
@EqualsAndHashCode
@Builder
@Getter
public class UserLockStatus {

    private final long status;

    public static UserLockStatus fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        UserLockStatus response = fromBuffer(buffer);

        assert  (buffer.remaining() == 0);

        return response;
    }

    private static UserLockStatus fromBuffer(ByteBuffer buffer) {
        return UserLockStatus.builder()
                .status(buffer.getLong())
                .build();
    }

    public String getStatusAsBinaryString() {
        // Pads to at least 52 characters. leftPad does not truncate, so a value with bits above 51
        // set, or a negative value, gives up to 64 characters and offsets above 51.
        return StringUtils.leftPad(Long.toBinaryString(status), 52, '0');
    }

    public List<Integer> getEpochOffsetsWithLocks() {

        // reversed so that index 0 is the least significant bit
        String statusString = StringUtils.reverse(getStatusAsBinaryString());
        List<Integer> epochOffsets = new ArrayList<>();
        char[] statusArray = statusString.toCharArray();
        // For status 5 the reversed string starts "101", so the list is [0, 2]. A status of 0
        // gives an empty list.
        for (int i = 0; i < statusArray.length; i++) {
            if (statusArray[i] == '1') {
                epochOffsets.add(i);
            }
        }

        return epochOffsets;
    }

}
