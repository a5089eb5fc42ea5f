/*
 * Describes a lock transaction: the coins to lock are sent as the transaction amount, the input
 * type is the QEARN_LOCK procedure code, and the payload is empty.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.TransactionExtraData;
import at.jaltafen.api.domain.qearn.Qearn;

import lombok.Builder;

@Builder
public class LockRequest implements TransactionExtraData {

    private final long amount;

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public short getInputType() {
        return Qearn.Procedure.QEARN_LOCK.getCode();
    }

    @Override
    public byte[] toBytes() {
        return new byte[0]; // has no input data
    }
}
