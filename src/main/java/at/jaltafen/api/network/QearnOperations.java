/*
 * Wraps the read-only Qearn contract queries on a caller-supplied Node. Each method forwards its
 * request object to Node.callContractFunction, together with the fromBytes reference of the one
 * response type that belongs to that request, and returns the resulting Mono. The class holds no
 * state, so calls may run in any order and on different nodes. Adding a query means adding a
 * request and response pair and one more method of the same shape.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.qearn.request.GetBurnedAndBoostedStats;
import at.jaltafen.api.domain.qearn.request.GetBurnedAndBoostedStatsForEpoch;
import at.jaltafen.api.domain.qearn.request.GetEndedStatus;
import at.jaltafen.api.domain.qearn.request.GetLockInfoForEpoch;
import at.jaltafen.api.domain.qearn.request.GetStateOfRound;
import at.jaltafen.api.domain.qearn.request.GetStatsForEpoch;
import at.jaltafen.api.domain.qearn.request.GetUserLockInfo;
import at.jaltafen.api.domain.qearn.request.GetUserLockStatus;
import at.jaltafen.api.domain.qearn.response.BurnedAndBoostedStats;
import at.jaltafen.api.domain.qearn.response.BurnedAndBoostedStatsForEpoch;
import at.jaltafen.api.domain.qearn.response.EndedStatus;
import at.jaltafen.api.domain.qearn.response.LockInfoForEpoch;
import at.jaltafen.api.domain.qearn.response.StateOfRound;
import at.jaltafen.api.domain.qearn.response.StatsForEpoch;
import at.jaltafen.api.domain.qearn.response.UserLockInfo;
import at.jaltafen.api.domain.qearn.response.UserLockStatus;

import reactor.core.publisher.Mono;

public class QearnOperations {

    /**
     * User-scoped lookup: any identity fields live inside GetUserLockInfo, and this method adds
     * none, so the request must be fully built before the call.
     */
    public Mono<UserLockInfo> getQearnUserLockInfo(Node node, GetUserLockInfo getUserLockInfo) {
        return node.callContractFunction(getUserLockInfo, UserLockInfo::fromBytes);
    }

    public Mono<UserLockStatus> getQearnUserLockStatus(Node node, GetUserLockStatus getUserLockStatus) {
        return node.callContractFunction(getUserLockStatus, UserLockStatus::fromBytes);
    }

    /**
     * Epoch-scoped lookup: the epoch travels inside the request, so the same instance can query
     * different epochs with no reconfiguration.
     */
    public Mono<LockInfoForEpoch> getQearnLockInfoForEpoch(Node node, GetLockInfoForEpoch getLockInfoForEpoch) {
        return node.callContractFunction(getLockInfoForEpoch, LockInfoForEpoch::fromBytes);
    }

    public Mono<StateOfRound> getQearnStateOfRound(Node node, GetStateOfRound getStateOfRound) {
        return node.callContractFunction(getStateOfRound, StateOfRound::fromBytes);
    }

    public Mono<EndedStatus> getQearnEndedStatus(Node node, GetEndedStatus getEndedStatus) {
        return node.callContractFunction(getEndedStatus, EndedStatus::fromBytes);
    }

    public Mono<StatsForEpoch> getQearnStatsForEpoch(Node node, GetStatsForEpoch getStatsForEpoch) {
        return node.callContractFunction(getStatsForEpoch, StatsForEpoch::fromBytes);
    }

    /**
     * Overall totals; the per-epoch variant below uses its own request and response types, so
     * their results are not interchangeable.
     */
    public Mono<BurnedAndBoostedStats> getQearnBurnedAndBoostedStats(Node node, GetBurnedAndBoostedStats getBurnedAndBoostedStats) {
        return node.callContractFunction(getBurnedAndBoostedStats, BurnedAndBoostedStats::fromBytes);
    }

    /**
     * Keep the request and decoder types matched, because the decoder chosen here fixes the Mono's
     * element type.
     */
    public Mono<BurnedAndBoostedStatsForEpoch> getQearnBurnedAndBoostedStatsForEpoch(Node node, GetBurnedAndBoostedStatsForEpoch getBurnedAndBoostedStatsForEpoch) {
        return node.callContractFunction(getBurnedAndBoostedStatsForEpoch, BurnedAndBoostedStatsForEpoch::fromBytes);
    }

}
