/*
 * Base node-management strategy: it keeps nodes in a concurrent map keyed by host and chooses
 * those whose tick info is close to the network tick reported by NetworkStatus. getNodes uses the
 * cached tick status when it is valid and enough nodes qualify, and then starts a background
 * refresh if the status is older than the refresh interval; otherwise it waits for a blocking
 * network update first. Subclasses can change how nodes are created by overriding newNode.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.std.response.TickInfo;
import at.jaltafen.api.properties.NetworkProperties;

import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@Slf4j
public abstract class NodesManagementAdapter implements NodesManagementStrategy {

    private static final int MAX_TICK_DELAY = 1;
    private static final int DEFAULT_PORT = 21841;
    private static final Duration REFRESH_INTERVAL = Duration.ofSeconds(60);
    protected final int port;
    protected final int maxTickDelay;
    protected final Duration refreshInterval;

    protected final Map<String, Node> nodes = new ConcurrentHashMap<>();
    protected final NetworkStatus networkStatus;

    public NodesManagementAdapter(NetworkStatus networkStatus) {
        this(networkStatus, new NetworkProperties(DEFAULT_PORT, MAX_TICK_DELAY, REFRESH_INTERVAL));
    }

    public NodesManagementAdapter(NetworkStatus networkStatus, NetworkProperties networkProperties) {
        this.networkStatus = networkStatus;
        log.info("Network status implementation: {}", this.networkStatus.getClass().getSimpleName());
        this.port = networkProperties.getPort();
        this.maxTickDelay = networkProperties.getMaxTickDelay();
        this.refreshInterval = networkProperties.getRefreshInterval();
        log.info("Using port [{}], max tick delay [{}], refresh interval [{}]", port, maxTickDelay, refreshInterval);
    }

    @Override
    public Node addNode(String host) {
        // computeIfAbsent creates at most one Node per host string, even when calls arrive at the
        // same time.
        return nodes.computeIfAbsent(host, h -> newNode(h, port));
    }

    /**
     * Keyed by the node's resolved name, which may not match a host string used with
     * addNode(String).
     */
    protected void addNode(Node node) {
        nodes.put(node.getName(), node);
    }

    @Override
    public Flux<Node> getNodes(int max) {
        // For example, with max 3 and only 2 nodes within maxTickDelay, the filter empties the
        // stream, so the code waits for updateNetworkStatus and picks nodes against the fresh
        // tick. take may still return fewer than max nodes.
        return Mono.defer(networkStatus::getTickStatus)
                .filter(ts -> ts.isValid() && getCurrentNodes(ts.getTickInfo(), this.maxTickDelay).size() >= max)
                .doOnNext(this::updateNetworkStatusAsync)
                .map(TickStatus::getTickInfo)
                .switchIfEmpty(Mono.defer(this::updateNetworkStatus))
                .flatMapMany(ti -> getShuffledCurrentNodes(ti, this.maxTickDelay))
                .take(max)
                .doOnError(e -> log.error("Error getting nodes: {}", ExceptionUtils.getMessage(e)));
    }

    protected Node newNode(String host, int port) {
        log.info("Creating new node [{}].", host);
        return new Node(host, port);
    }

    /**
     * Shuffling spreads requests across the nodes that qualify, instead of always favouring the
     * map's iteration order.
     */
    protected Flux<Node> getShuffledCurrentNodes(TickInfo ti, int offset) {
        List<Node> currentNodes = getCurrentNodes(ti, offset);
        Collections.shuffle(currentNodes);
        return Flux.fromIterable(currentNodes);
    }

    /**
     * A node qualifies when its epoch is at least the network's epoch and its tick is at least the
     * network tick minus offset. With a network tick of 100 and offset 1, nodes at tick 99 or
     * higher qualify.
     */
    protected List<Node> getCurrentNodes(TickInfo ti, int offset) {
        return nodes.values()
                .stream()
                .filter(n -> isAtTick(n.getTickInfo(), ti.getEpoch(), ti.getTick() - offset))
                .collect(Collectors.toList());
    }

    @Override
    public Mono<Instant> forceNetworkUpdate(Instant updateIfBefore) {
        // Updates only when the last update is older than updateIfBefore; it then returns the
        // current time, and otherwise the existing timestamp.
        return Mono.defer(networkStatus::getTickStatus)
                .map(TickStatus::getLatestUpdate)
                .flatMap(updatedAt -> {
                    if (updatedAt.isBefore(updateIfBefore)) {
                        return networkStatus.update(nodes.values()).map(ti -> Instant.now());
                    }
                    return Mono.just(updatedAt);
                });
    }

    protected Mono<TickInfo> updateNetworkStatus() {
        return networkStatus.update(nodes.values())
                .doFirst(() -> log.info("Network status update..."))
                .doOnError(e -> log.error("Error updating network status: {}", ExceptionUtils.getMessage(e)));
    }

    protected void updateNetworkStatusAsync(TickStatus ts) {
        // Fire-and-forget on boundedElastic, so getNodes does not wait. With the default 60
        // seconds, a status older than a minute triggers a refresh, and errors are only logged.
        if (!ts.isValid() || ts.lastUpdatedBefore(Instant.now().minus(refreshInterval))) {
            networkStatus.update(nodes.values())
                    .doFirst(() -> log.info("Asynchronous network status update..."))
                    .subscribeOn(Schedulers.boundedElastic())
                    .subscribe(x -> {}, e -> log.error("Error doing async network status update: {}", e.getMessage()));
        }
    }

    private static boolean isAtTick(TickInfo tickInfo, short epoch, int tick) {
        // max(1, …) means that even a network epoch or tick of 0 requires the node to report at
        // least 1.
        return tickInfo.getEpoch() >= Math.max(1, epoch) && tickInfo.getTick() >= Math.max(1, tick);
    }
}
