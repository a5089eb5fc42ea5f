/*
 * Grows the node set through peer exchange: each new node reports its peers back to this strategy,
 * which adds every host listed.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.properties.NetworkProperties;

import lombok.extern.slf4j.Slf4j;

import reactor.core.scheduler.Schedulers;

@Slf4j
public class PublicNodesStrategy extends NodesManagementAdapter implements PeerListener {

    public PublicNodesStrategy(NetworkStatus networkStatus) {
        super(networkStatus);
    }

    public PublicNodesStrategy(NetworkStatus networkStatus, NetworkProperties properties) {
        super(networkStatus, properties);
    }

    @Override
    protected Node newNode(String host, int port) {
        Node node = super.newNode(host, port);
        node.addPeerListener(this);
        // Fetches the new node's tick info once, in the background, so addNode does not block; a
        // failure only logs a warning.
        node.getCurrentTickInfo()
                .subscribeOn(Schedulers.boundedElastic())
                .subscribe(x -> {}, e -> log.warn("Error getting initial tick info for new node [{}].", host));
        return node;
    }

    @Override
    public void publishPeers(String[] hosts) {
        // Hosts that are already known are skipped, because addNode keeps the existing entry for
        // the same host string.
        for (String host : hosts) {
            addNode(host);
        }
    }
}
