/*
 * Always serves one fixed tick built from INITIAL_EPOCH and INITIAL_TICK and ignores the nodes.
 * Every status is stamped with the current time, so it never looks outdated.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.std.response.TickInfo;

import java.time.Instant;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import reactor.core.publisher.Mono;

/**
 * An implementation that is always returning the same tick info.
 */
@Slf4j
public class NoopNetworkStatus implements NetworkStatus {

    private final TickInfo tickInfo = TickInfo.builder().epoch(INITIAL_EPOCH).tick(INITIAL_TICK).build();
    @Override
    public Mono<TickInfo> update(Collection<Node> nodes) {
        return Mono.just(tickInfo);
    }

    @Override
    public Mono<TickStatus> getTickStatus() {
        return Mono.just(TickStatus.builder().latestUpdate(Instant.now()).tickInfo(tickInfo).build());
    }
}
