/*
 * Wraps a raw log payload as an opaque byte array without parsing it.
 */
package at.jaltafen.api.domain.event.response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ResponseLog {

    private final byte[] data;

    public static ResponseLog fromBytes(byte[] input){
        // array() returns the wrapped input itself, so data shares storage with the caller's array
        // and sees later changes to it.
        return ResponseLog.builder()
                .data(ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN).array())
                .build();
    }
}
