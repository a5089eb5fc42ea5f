/*
 * Builds the argument-less request for the burned-and-boosted totals function; the base class
 * carries the contract index and function code.
 */
package at.jaltafen.api.domain.qearn.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qearn.Qearn;

public class GetBurnedAndBoostedStats extends RequestContractFunction {

    public GetBurnedAndBoostedStats() {
        super(Qearn.CONTRACT_INDEX, Qearn.Function.QEARN_GET_BURNED_AND_BOOSTED_STATS.getCode());
    }

    @Override
    protected byte[] toBytes() {
        return new byte[0]; // has no inputs
    }
}
