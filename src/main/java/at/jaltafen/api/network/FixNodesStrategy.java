package at.jaltafen.api.network;

import at.jaltafen.api.properties.NetworkProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;

import reactor.core.publisher.Flux;

/**
 * This node management strategy provides the nodes just as the {@link NodesManagementAdapter} does.
 * If no node is available it ignores the network status and falls back to a random selection
 * of the configured nodes.
 */
@Slf4j
public class FixNodesStrategy extends NodesManagementAdapter {

    /**
     * Uses NoopNetworkStatus. Nodes come from the adapter, and random selection covers the case
     * where it yields none.
     */
    public FixNodesStrategy() {
        super(new NoopNetworkStatus());
    }

    public FixNodesStrategy(NetworkStatus networkStatus, NetworkProperties networkProperties) {
        super(networkStatus, networkProperties);
    }

    @Override
    public Flux<Node> getNodes(int max) {
        return super.getNodes(max)
                .switchIfEmpty(Flux.defer(() -> Flux.fromIterable(getRandomNodes(max)))
                        .doOnError(e -> log.error("Error getting random nodes: {}", ExceptionUtils.getMessage(e)))
                );
    }

    private List<Node> getRandomNodes(int max) {
        // Shuffles a copy, leaving the node map untouched. If max exceeds the node count, all
        // nodes are returned; a max of 0 returns none; a negative max throws
        // IllegalArgumentException.
        List<Node> nodeList = new ArrayList<>(nodes.values());
        Collections.shuffle(nodeList);
        return nodeList.stream().limit(max).toList();
    }
}
