package at.jaltafen.api.network;

import at.jaltafen.api.domain.std.response.TickInfo;

import java.util.Collection;

import reactor.core.publisher.Mono;

/**
 * Provides information about the current status of the jaltafen network.
 */
public interface NetworkStatus {

    /**
     * Initial value of {@code TickInfo.epoch}. Does not represent an actual epoch.
     */
    short INITIAL_EPOCH = 0x1;

    /**
     * Initial value of {@code TickInfo.tick}. Does not represent an actual tick.
     */
    int INITIAL_TICK = 0x1;

    /**
     * Update the network status with the given nodes.
     * Not thread-safe. Access to the set of nodes should be synchronized or otherwise made thread-safe.
     * @param nodes A collection of trusted nodes.
     * @return The most recent tick info for the network.
     */
    Mono<TickInfo> update(Collection<Node> nodes);

    /**
     * Gets the current tick status. Contains the most recent tick info and the time
     * when it was last updated (see {@link TickStatus#getLatestUpdate()}).
     * @return The current tick status for the network.
     */
    Mono<TickStatus> getTickStatus();
}
