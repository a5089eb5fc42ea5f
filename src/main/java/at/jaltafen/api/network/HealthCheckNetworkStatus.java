/*
 * Tracks the network's latest tick by querying every given node in parallel and keeping the
 * highest tick info that TickComparator finds. Each result is accepted only if neither its epoch
 * nor its tick is lower than the stored one. latestUpdate is stamped when an update starts and is
 * rolled back to previousUpdate when the result is rejected. getTickStatus reports the stored tick
 * and timestamp, and logStats logs how many nodes sit at each tick.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.std.response.TickInfo;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import reactor.core.publisher.Mono;

@Slf4j
public class HealthCheckNetworkStatus implements NetworkStatus {

    private static final TickComparator TICK_COMPARATOR = new TickComparator();

    private Instant previousUpdate = Instant.EPOCH;
    private Instant latestUpdate = Instant.EPOCH;
    /**
     * Starts at INITIAL_EPOCH and INITIAL_TICK so that the first real result passes the not-older
     * check.
     */
    private TickInfo latestTick = TickInfo.builder().epoch(INITIAL_EPOCH).tick(INITIAL_TICK).build();

    @Override
    public Mono<TickInfo> update(Collection<Node> nodes) {
        // Each node query starts only at subscription, and an empty or failed query becomes an
        // empty TickInfo, so one bad node still lets the zip combine the other results.
        Iterable<Mono<TickInfo>> tickInfos = nodes.stream()
                .map(n -> Mono.defer(n::getCurrentTickInfo)
                        .defaultIfEmpty(TickInfo.builder().build())
                        .onErrorReturn(TickInfo.builder().build())
                ).collect(Collectors.toList());
        // doFirst stamps latestUpdate when the update is subscribed, before any node answers.
        return Mono.zipDelayError(tickInfos, getLatestTickFunction())
                .doFirst(this::setLatestUpdateTime)
                .map(ti -> (TickInfo) ti)
                .doOnNext(this::setLatestTick)
                .doOnSuccess(ti -> logStats(nodes))
                .doOnError(t -> log.error("Health check failed.", t));
    }

    @Override
    public Mono<TickStatus> getTickStatus() {
        return Mono.just(TickStatus.builder().latestUpdate(latestUpdate)
                .tickInfo(latestTick)
                .build());
    }

    private void setLatestTick(TickInfo currentTick) {
        log.info("Current tick: {}", currentTick);
        // Epoch and tick must both be at least the stored values: with a stored epoch 5 and tick
        // 100, a result with epoch 6 and tick 10 is rejected. An equal tick is accepted and
        // refreshes latestUpdate but is not logged.
        if (epoch(currentTick) >= epoch(latestTick) && (tick(currentTick) >= tick(latestTick))) {
            int previousTick = tick(latestTick);
            latestUpdate = Instant.now();
            latestTick = currentTick;
            if (tick(currentTick) > previousTick) {
                log.info("Updated network status to tick [{}] at [{}].", tick(latestTick), latestUpdate);
            }
        } else {
            // Undoes the timestamp set by doFirst, so a rejected result does not look like a fresh
            // update.
            resetLatestUpdateTime();
            log.warn("Not updating epoch [{}] and tick [{}] because current tick info is older: {}",
                    epoch(latestTick), tick(latestTick), currentTick);
        }
    }

    protected void logStats(Collection<Node> nodes) {
        // Reverse order lists the highest tick first, and each TreeSet keeps node names sorted; a
        // node without tick info or name fails requireNonNull.
        Map<Integer, SortedSet<String>> nodesAtTick = new TreeMap<>(Comparator.reverseOrder());
        for (Node node : nodes) {
            var tick = Objects.requireNonNull(node.getTickInfo()).getTick();
            nodesAtTick.computeIfAbsent(tick, x -> new TreeSet<>());
            nodesAtTick.get(tick).add(Objects.requireNonNull(node.getName()));
        }

        var currentTick = latestTick.getTick();

        for (Integer i : nodesAtTick.keySet()) {
            var n = nodesAtTick.get(i);
            String message = String.format("[%d] of [%d] node(s) at tick [%d]: %s", n.size(), nodes.size(), i, n);
            // Groups at most one tick behind the latest are logged at info: with latest tick 100,
            // a group at 99 is logged at info and a group at 98 at debug.
            if (currentTick <= (i + 1)) {
                log.info(message);
            } else {
                log.debug(message);
            }
        }
    }

    private static Function<Object[], Object> getLatestTickFunction() {
        // Zip combiner that picks the greatest tick info by TICK_COMPARATOR, or an empty TickInfo
        // if the array is empty.
        return tis -> Arrays.stream(tis)
                .max((o1, o2) -> TICK_COMPARATOR.compare((TickInfo) o1, (TickInfo) o2))
                .orElseGet(() -> TickInfo.builder().build());
    }

    private int tick(TickInfo tickInfo) {
        return tickInfo.getTick();
    }

    private short epoch(TickInfo tickInfo) {
        return tickInfo.getEpoch();
    }

    private void setLatestUpdateTime() {
        // Saves the old stamp so that resetLatestUpdateTime can restore it.
        this.previousUpdate = this.latestUpdate;
        this.latestUpdate = Instant.now();
    }

    private void resetLatestUpdateTime() {
        this.latestUpdate = this.previousUpdate;
    }
}
