/*
 * Requests the Qx fees; the function takes no input.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qx.Qx;

public class QxGetFees extends RequestContractFunction {

    public QxGetFees() {
        super(Qx.CONTRACT_INDEX, Qx.Function.QX_GET_FEES.getCode());
    }

    @Override
    protected byte[] toBytes() {
        return new byte[0]; // has no inputs
    }
}
