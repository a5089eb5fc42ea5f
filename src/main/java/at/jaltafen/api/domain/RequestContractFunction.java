/*
 * Base of the contract queries: the payload is the contract index, the input type and the input
 * size, followed by the input that a subclass writes in toBytes.
 */
package at.jaltafen.api.domain;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Getter;

@Getter
public abstract class RequestContractFunction extends JaltafenRequest {

    private final int contractIndex;
    private final short inputType;

    protected RequestContractFunction(int contractIndex, short inputType) {
        this.contractIndex = contractIndex;
        this.inputType = inputType;
    }

    protected abstract byte[] toBytes();

    @Override
    public MessageType getMessageType() {
        return MessageType.REQUEST_CONTRACT_FUNCTION;
    }

    @Override
    protected byte[] getMessagePayload() {
        byte[] input = toBytes();
        return ByteBuffer.allocate(Integer.BYTES + 2 * Short.BYTES + input.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(contractIndex)
                .putShort(inputType)
                .putShort((short) input.length)
                .put(input)
                .array();
    }
}
