/*
 * Contract for adding nodes, picking up-to-date nodes and forcing network-status refreshes.
 */
package at.jaltafen.api.network;

import java.time.Instant;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface NodesManagementStrategy {

    Node addNode(String host);

    Flux<Node> getNodes(int max);

    Mono<Instant> forceNetworkUpdate(Instant updateIfBefore);
}
