/*
 * Immutable snapshot pairing a TickInfo with the instant it was recorded, offering validity and
 * staleness checks.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.std.response.TickInfo;

import java.time.Instant;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
@EqualsAndHashCode
public final class TickStatus {
    @Builder.Default
    private final Instant latestUpdate = Instant.EPOCH;
    @Builder.Default
    private final TickInfo tickInfo = TickInfo.builder().build();

    public boolean isValid() {
        // A builder-defaulted timestamp fails here, since it is then the Instant.EPOCH constant
        // itself, and epoch and tick must both be positive.
        return tickInfo.getEpoch() > 0 && tickInfo.getTick() > 0 && latestUpdate != Instant.EPOCH;
    }

    public boolean lastUpdatedBefore(Instant when) {
        // This check is strict: it returns false when latestUpdate equals when.
        return latestUpdate.isBefore(when);
    }
}
