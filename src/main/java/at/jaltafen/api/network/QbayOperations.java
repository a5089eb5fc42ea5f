/*
 * Queries the Qbay contract through a caller-supplied Node. Each method pairs a request object
 * with the matching response type's fromBytes method reference, passes both to
 * Node.callContractFunction, and returns that call's Mono unchanged. The class keeps no fields, so
 * one instance can serve any number of nodes, and the node is chosen on each call.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.qbay.request.GetInfoOfCollectionById;
import at.jaltafen.api.domain.qbay.request.GetInfoOfMarketplace;
import at.jaltafen.api.domain.qbay.request.GetInfoOfNftById;
import at.jaltafen.api.domain.qbay.request.GetUserCreatedNfts;
import at.jaltafen.api.domain.qbay.response.InfoOfCollectionById;
import at.jaltafen.api.domain.qbay.response.InfoOfMarketplace;
import at.jaltafen.api.domain.qbay.response.InfoOfNftById;
import at.jaltafen.api.domain.qbay.response.UserCreatedNfts;

import reactor.core.publisher.Mono;

public class QbayOperations {

    /**
     * No error handling or retry is added here, so whatever the node's Mono emits or signals
     * reaches the caller as is.
     */
    public Mono<UserCreatedNfts> getQbayUserCreatedNfts(Node node, GetUserCreatedNfts getUserCreatedNfts) {
        return node.callContractFunction(getUserCreatedNfts, UserCreatedNfts::fromBytes);
    }

    public Mono<InfoOfNftById> getQbayInfoOfNftById(Node node, GetInfoOfNftById getInfoOfNftById) {
        return node.callContractFunction(getInfoOfNftById, InfoOfNftById::fromBytes);
    }

    public Mono<InfoOfCollectionById> getQbayInfoOfCollectionById(Node node, GetInfoOfCollectionById getInfoOfCollectionById) {
        return node.callContractFunction(getInfoOfCollectionById, InfoOfCollectionById::fromBytes);
    }

    public Mono<InfoOfMarketplace> getQbayInfoOfMarketplace(Node node, GetInfoOfMarketplace getInfoOfMarketplace) {
        return node.callContractFunction(getInfoOfMarketplace, InfoOfMarketplace::fromBytes);
    }

}
