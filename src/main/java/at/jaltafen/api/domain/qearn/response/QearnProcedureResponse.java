/*
 * Decodes a 4-byte little-endian procedure reply into an int return code, and maps that code to a
 * Qearn.ProcedureStatus on request.
 */
package at.jaltafen.api.domain.qearn.response;

import at.jaltafen.api.domain.qearn.Qearn;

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
public class QearnProcedureResponse {

    private final int returnCode;

    /**
     * An input shorter than 4 bytes makes getInt throw BufferUnderflowException. Surplus bytes are
     * flagged only by the assert, and only when assertions are enabled.
     */
    public static QearnProcedureResponse fromBytes(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        QearnProcedureResponse response = fromBuffer(buffer);

        assert (buffer.remaining() == 0);

        return response;
    }

    private static QearnProcedureResponse fromBuffer(ByteBuffer buffer) {
        return QearnProcedureResponse.builder()
                .returnCode(buffer.getInt())
                .build();
    }

    public Qearn.ProcedureStatus getReturnStatus() {
        return Qearn.ProcedureStatus.getProcedureStatus(returnCode);
    }
}
