/*
 * Wraps Qx contract queries on a given Node, returning each reply as a Mono of decoded fees or of
 * order lists.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.qx.request.QxGetAssetOrders;
import at.jaltafen.api.domain.qx.request.QxGetEntityOrders;
import at.jaltafen.api.domain.qx.request.QxGetFees;
import at.jaltafen.api.domain.qx.response.AssetOrder;
import at.jaltafen.api.domain.qx.response.EntityOrder;
import at.jaltafen.api.domain.qx.response.QxFees;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import reactor.core.publisher.Mono;

@Slf4j
public class QxOperations {

    public Mono<QxFees> getQxFees(Node node) {
        // QxGetFees is built with no arguments, so the caller supplies only the node.
        QxGetFees getFees = new QxGetFees();
        return node.callContractFunction(getFees, QxFees::fromBytes);
    }

    public Mono<List<AssetOrder>> getQxAssetOrders(Node node, QxGetAssetOrders qxGetAssetOrders) {
        // The decoder here yields a List, so one reply produces all asset orders it holds rather
        // than a single record.
        return node.callContractFunction(qxGetAssetOrders, AssetOrder::getAssetOrders);
    }

    public Mono<List<EntityOrder>> getQxEntityOrders(Node node, QxGetEntityOrders qxGetEntityOrders) {
        return node.callContractFunction(qxGetEntityOrders, EntityOrder::getEntityOrders);
    }

}
