/*
 * Orders tick snapshots so that a later epoch always wins, whatever the tick numbers.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.std.response.TickInfo;

import java.util.Comparator;

/**
 * Compares TickInfo by epoch first, then by tick number.
 */
public class TickComparator implements Comparator<TickInfo> {
    @Override
    public int compare(TickInfo t1, TickInfo t2) {
        Comparator<TickInfo> epochComparator = Comparator.comparingInt(TickInfo::getEpoch);
        Comparator<TickInfo> tickComparator = Comparator.comparingInt(TickInfo::getTick);

        int epochCompareResult = epochComparator.compare(t1, t2);
        // Example: epoch 10 tick 500 sorts before epoch 11 tick 1, since ticks are compared only
        // when epochs are equal.
        return epochCompareResult == 0 ? tickComparator.compare(t1, t2) : epochCompareResult;
    }
}
