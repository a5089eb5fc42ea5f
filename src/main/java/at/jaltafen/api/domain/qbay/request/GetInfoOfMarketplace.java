/*
 * Builds the marketplace info request, which carries no input.
 */
package at.jaltafen.api.domain.qbay.request;

import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.qbay.Qbay;

public class GetInfoOfMarketplace extends RequestContractFunction {



    public GetInfoOfMarketplace() {
        super(Qbay.CONTRACT_INDEX, Qbay.Function.GET_INFO_OF_MARKETPLACE.getCode());
    }

    /**
     * Returns an empty payload because this function takes no arguments.
     */
    @Override
    protected byte[] toBytes() {
        return new byte[0];
    }
}
