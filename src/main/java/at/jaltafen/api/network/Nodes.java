package at.jaltafen.api.network;

import at.jaltafen.api.exception.NoNodeAvailableException;

import java.time.Instant;

import lombok.extern.slf4j.Slf4j;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Slf4j
public class Nodes implements NodesManagementStrategy {

    private final NodesManagementStrategy nodesStrategy;

    public Nodes() {
        nodesStrategy = new FixNodesStrategy();
    }

    public Nodes(NodesManagementStrategy nodesStrategy) {
        this.nodesStrategy = nodesStrategy;
    }

    /**
     * Gets the next current node to be used.
     *
     * @return a Mono with the next current node.
     */
    public Mono<Node> getNode() {
        return getNodes(1)
                .singleOrEmpty()
                .doOnNext(node -> log.debug("Getting node [{}].", node.getName()))
                .switchIfEmpty(Mono.defer(Nodes::noNodeAvailableError));
    }

    private static Mono<Node> noNodeAvailableError() {
        return Mono.error(new NoNodeAvailableException("Could not get node. No node available."));
    }

    /**
     * Add a new node to be managed.
     *
     * @param host ip address or hostname of the node to be added. For example 203.0.113.1 or node.example
     *
     * @return the added node
     */
    @Override
    public Node addNode(String host) {
        return nodesStrategy.addNode(host);
    }

    /**
     * Gets at most `max` number of nodes that are considered to be up-to-date.
     *
     * @param max the maximum number of nodes to get.
     *
     * @return a Flux with nodes.
     */
    @Override
    public Flux<Node> getNodes(int max) {
        return nodesStrategy.getNodes(max);
    }

    /**
     * Forces an update of the network status if the latest network status update happened before the specified instant.
     *
     * @param updateIfBefore the instant before which the network status is considered outdated.
     *
     * @return a Mono containing the instant of the latest network status update.
     */
    @Override
    public Mono<Instant> forceNetworkUpdate(Instant updateIfBefore) {
        return nodesStrategy.forceNetworkUpdate(updateIfBefore);
    }
}
