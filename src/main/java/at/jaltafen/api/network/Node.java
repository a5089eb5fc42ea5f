/*
 * Represents one remote node reached through a reactor-netty TcpClient and offers typed queries
 * for the core protocol and for several contracts. Each query hands this node to one of five
 * operation helpers, so the helper can use its client and its request methods. The package-level
 * sendAndReceiveNext, sendAndReceive and send wrap BasicNodeOperations' publishers in a circuit
 * breaker that belongs to this node, so requests routed through them feed that breaker's failure
 * and slow-call counts. The node also keeps the last TickInfo given to updateTickInfo, with the
 * time it arrived, and passes peer lists from EXCHANGE_PUBLIC_PEERS messages on to its registered
 * PeerListeners.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenMessage;
import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.RequestContractFunction;
import at.jaltafen.api.domain.event.request.RequestLog;
import at.jaltafen.api.domain.event.response.ResponseLog;
import at.jaltafen.api.domain.qbay.request.GetInfoOfCollectionById;
import at.jaltafen.api.domain.qbay.request.GetInfoOfMarketplace;
import at.jaltafen.api.domain.qbay.request.GetInfoOfNftById;
import at.jaltafen.api.domain.qbay.request.GetUserCreatedNfts;
import at.jaltafen.api.domain.qbay.response.InfoOfCollectionById;
import at.jaltafen.api.domain.qbay.response.InfoOfMarketplace;
import at.jaltafen.api.domain.qbay.response.InfoOfNftById;
import at.jaltafen.api.domain.qbay.response.UserCreatedNfts;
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
import at.jaltafen.api.domain.qx.request.QxGetAssetOrders;
import at.jaltafen.api.domain.qx.request.QxGetEntityOrders;
import at.jaltafen.api.domain.qx.response.AssetOrder;
import at.jaltafen.api.domain.qx.response.EntityOrder;
import at.jaltafen.api.domain.qx.response.QxFees;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.request.RequestAssetsByFilter;
import at.jaltafen.api.domain.std.response.ActiveIpo;
import at.jaltafen.api.domain.std.response.AssetIssuanceResponse;
import at.jaltafen.api.domain.std.response.AssetOwnershipResponse;
import at.jaltafen.api.domain.std.response.AssetPossessionResponse;
import at.jaltafen.api.domain.std.response.Entity;
import at.jaltafen.api.domain.std.response.ExchangePublicPeers;
import at.jaltafen.api.domain.std.response.IpoBidsResponse;
import at.jaltafen.api.domain.std.response.RespondOwnedAssets;
import at.jaltafen.api.domain.std.response.RespondPossessedAssets;
import at.jaltafen.api.domain.std.response.TickData;
import at.jaltafen.api.domain.std.response.TickInfo;
import at.jaltafen.api.exception.InvalidResponseException;
import at.jaltafen.api.tcp.TcpClientFactory;

import io.github.resilience4j.circuitbreaker.CircuitBreaker;
import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;
import io.github.resilience4j.reactor.circuitbreaker.operator.CircuitBreakerOperator;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.netty.Connection;
import reactor.netty.tcp.TcpClient;

@Slf4j
@ToString(of = "name")
public class Node {

    public static final int REQUEST_TIMEOUT = 3;
    /**
     * The breaker opens once at least 4 calls are recorded in a 10-call window and 75% or more of
     * them failed; for example, 3 failures out of 4 calls gives 75% and opens it. Calls slower
     * than 1 second are counted as slow. After opening, the breaker waits 5 minutes and then lets
     * a single trial call through in the half-open state. The config is shared, but every Node
     * builds its own breaker from it, so failures on one node do not block the others.
     */
    private static final CircuitBreakerConfig CIRCUIT_BREAKER_CONFIG = CircuitBreakerConfig.custom()
            .failureRateThreshold(75)
            .slidingWindowSize(10)
            .minimumNumberOfCalls(4)
            .slowCallDurationThreshold(Duration.ofSeconds(1))
            .permittedNumberOfCallsInHalfOpenState(1)
            .waitDurationInOpenState(Duration.ofMinutes(5))
            .build();
    /**
     * Starts at the epoch, so a node that has never been updated looks older than any real
     * timestamp; only updateTickInfo changes it.
     */
    @Getter
    private Instant latestTickUpdate = Instant.EPOCH;
    /**
     * Starts as an empty-built TickInfo rather than null, so getCurrentNodes in
     * NodesManagementAdapter can read its fields before the first update arrives.
     */
    @Getter
    private TickInfo tickInfo = TickInfo.builder().build();

    /**
     * Package-visible so the operation helpers in this package can open connections on it.
     */
    @Getter(AccessLevel.PACKAGE)
    private final TcpClient client;

    /**
     * Resolved from the client's remote socket address, not from the host string given to the
     * constructor. It names the circuit breaker and is used in logs, in toString and as the map
     * key in NodesManagementAdapter.addNode(Node).
     */
    @Getter
    private final String name;
    /**
     * forEach on a synchronized list holds the list's lock, so an addPeerListener call that comes
     * in during updatePublicPeers waits until all current listeners have been called.
     */
    @Getter(AccessLevel.PACKAGE)
    private final List<PeerListener> peerListeners = Collections.synchronizedList(new ArrayList<>(2));

    /**
     * One breaker per node, shared by all three request paths below, so failures on any of them
     * count toward the same open state.
     */
    private final CircuitBreaker circuitBreaker;

    /**
     * These are injected through the protected constructor so they can be replaced. Each helper
     * method takes the node as its first argument and keeps no reference to it here.
     */
    private final BasicNodeOperations basicNodeOperations;
    private final CoreOperations coreOperations;
    private final QearnOperations qearnOperations;
    private final QbayOperations qbayOperations;
    private final QxOperations qxOperations;

    public Node(String host, int port) {
        this(TcpClientFactory.tcpClient(host, port));
    }

    protected Node(TcpClient tcpClient) {
        this(tcpClient, new BasicNodeOperations(), new CoreOperations(), new QearnOperations(), new QbayOperations(), new QxOperations());
    }

    /**
     * The name has to be set before the breaker is created, because the breaker is registered
     * under that name.
     */
    protected Node(TcpClient tcpClient,
                   BasicNodeOperations basicNodeOperations,
                   CoreOperations coreOperations,
                   QearnOperations qearnOperations,
                   QbayOperations qbayOperations,
                   QxOperations qxOperations) {
        this.client = tcpClient;
        this.basicNodeOperations = basicNodeOperations;
        this.coreOperations = coreOperations;
        this.qearnOperations = qearnOperations;
        this.qbayOperations = qbayOperations;
        this.qxOperations = qxOperations;
        // InetSocketAddress.getHostName may do a reverse lookup when the address was built from an
        // IP, so the name can differ from the literal host that was passed in.
        this.name = getHostName(tcpClient);
        this.circuitBreaker = CircuitBreaker.of(this.name, CIRCUIT_BREAKER_CONFIG);
    }

    public Mono<TickInfo> getCurrentTickInfo() {
        return coreOperations.getCurrentTickInfo(this);
    }

    public Mono<TickData> getTickData(int tick) {
        return coreOperations.getTickData(this, tick);
    }

    /**
     * The public key is taken as a Mono, so the helper resolves it lazily, as part of the request
     * pipeline.
     */
    public Mono<Entity> getEntity(Mono<byte[]> publicKey) {
        return coreOperations.getEntity(this, publicKey);
    }

    public Flux<ActiveIpo> getActiveIpos() {
        return coreOperations.getActiveIpos(this);
    }

    public Mono<IpoBidsResponse> getIpoBids(int contractIndex) {
        return coreOperations.getIpoBids(this, contractIndex);
    }

    public Mono<SignedTransaction> broadcastTransaction(Mono<SignedTransaction> transaction) {
        return coreOperations.broadcastTransaction(this, transaction);
    }

    public Flux<SignedTransaction> getTickTransactions(int tick) {
        return coreOperations.getTickTransactions(this, tick);
    }

    /**
     * Goes straight to sendAndReceiveNext instead of through a helper, and decodes the first
     * RESPOND_LOG payload. Unlike callContractFunction, it leaves an empty reply as an empty Mono
     * and passes errors through unchanged.
     */
    public Mono<ResponseLog> getEventLogs(RequestLog request) {
        return sendAndReceiveNext(Mono.just(request), MessageType.RESPOND_LOG)
                .map(message -> ResponseLog.fromBytes(message.getPayload()));
    }

    public Mono<AssetIssuanceResponse> getIssuedAssetByUniverseIndex(int index) {
        return coreOperations.getIssuedAssetByUniverseIndex(this, index);
    }

    public Mono<AssetOwnershipResponse> getOwnedAssetByUniverseIndex(int index) {
        return coreOperations.getOwnedAssetByUniverseIndex(this, index);
    }

    public Mono<AssetPossessionResponse> getPossessedAssetByUniverseIndex(int index) {
        return coreOperations.getPossessedAssetByUniverseIndex(this, index);
    }

    public Flux<AssetIssuanceResponse> getAssetIssuances(RequestAssetsByFilter request) {
        return coreOperations.getAssetIssuances(this, request);
    }

    public Flux<AssetOwnershipResponse> getAssetOwnerships(RequestAssetsByFilter request) {
        return coreOperations.getAssetOwnerships(this, request);
    }

    public Flux<AssetPossessionResponse> getAssetPossessions(RequestAssetsByFilter request) {
        return coreOperations.getAssetPossessions(this, request);
    }

    public Flux<RespondOwnedAssets> getOwnedAssets(Mono<byte[]> publicKey) {
        return coreOperations.getOwnedAssets(this, publicKey);
    }

    public Flux<RespondPossessedAssets> getPossessedAssets(Mono<byte[]> publicKey) {
        return coreOperations.getPossessedAssets(this, publicKey);
    }

    public Mono<QxFees> getQxFees() {
        return qxOperations.getQxFees(this);
    }

    public Mono<List<AssetOrder>> getQxAssetOrders(QxGetAssetOrders request) {
        return qxOperations.getQxAssetOrders(this, request);
    }

    public Mono<List<EntityOrder>> getQxEntityOrders(QxGetEntityOrders request) {
        return qxOperations.getQxEntityOrders(this, request);
    }

    public Mono<UserLockInfo> getQearnUserLockInfo(GetUserLockInfo request) {
        return qearnOperations.getQearnUserLockInfo(this, request);
    }

    public Mono<UserLockStatus> getQearnUserLockStatus(GetUserLockStatus request) {
        return qearnOperations.getQearnUserLockStatus(this, request);
    }

    public Mono<LockInfoForEpoch> getQearnLockInfoForEpoch(GetLockInfoForEpoch request) {
        return qearnOperations.getQearnLockInfoForEpoch(this, request);
    }

    public Mono<StateOfRound> getQearnStateOfRound(GetStateOfRound request) {
        return qearnOperations.getQearnStateOfRound(this, request);
    }

    public Mono<EndedStatus> getQearnEndedStatus(GetEndedStatus request) {
        return qearnOperations.getQearnEndedStatus(this, request);
    }

    public Mono<StatsForEpoch> getQearnStatsForEpoch(GetStatsForEpoch request) {
        return qearnOperations.getQearnStatsForEpoch(this, request);
    }

    public Mono<BurnedAndBoostedStats> getQearnBurnedAndBoostedStats(GetBurnedAndBoostedStats request) {
        return qearnOperations.getQearnBurnedAndBoostedStats(this, request);
    }

    public Mono<BurnedAndBoostedStatsForEpoch> getQearnBurnedAndBoostedStatsForEpoch(GetBurnedAndBoostedStatsForEpoch request) {
        return qearnOperations.getQearnBurnedAndBoostedStatsForEpoch(this, request);
    }

    public Mono<UserCreatedNfts> getQbayUserCreatedNfts(GetUserCreatedNfts request) {
        return qbayOperations.getQbayUserCreatedNfts(this, request);
    }

    public Mono<InfoOfNftById> getQbayInfoOfNftById(GetInfoOfNftById request) {
        return qbayOperations.getQbayInfoOfNftById(this, request);
    }

    public Mono<InfoOfCollectionById> getQbayInfoOfCollectionById(GetInfoOfCollectionById request) {
        return qbayOperations.getQbayInfoOfCollectionById(this, request);
    }

    public Mono<InfoOfMarketplace> getQbayInfoOfMarketplace(GetInfoOfMarketplace request) {
        return qbayOperations.getQbayInfoOfMarketplace(this, request);
    }

    /**
     * Sends the request, waits for the first RESPOND_CONTRACT_FUNCTION message and decodes its
     * payload with createFunction. An empty reply becomes an InvalidResponseException. onErrorMap
     * wraps any error, including decoding failures, breaker rejections and the empty-reply
     * exception itself, in a new InvalidResponseException. The empty case therefore ends up as the
     * cause of a second exception with the same message.
     */
    public <I extends RequestContractFunction, O>  Mono<O> callContractFunction(I request, Function<byte[], O> createFunction) {
        return sendAndReceiveNext(Mono.just(request), MessageType.RESPOND_CONTRACT_FUNCTION)
                .map(response -> createFunction.apply(response.getPayload()))
                .switchIfEmpty(Mono.defer(() -> invalidResponseMono(name, callContractErrorMessage(request))))
                .onErrorMap(original -> invalidResponseException(name, callContractErrorMessage(request), original))
                .doOnNext(r -> log.debug("[{}]: {}", name, r));
    }

    /**
     * Building the exception also logs its message at error level, through createErrorMessage.
     */
    static InvalidResponseException invalidResponseException(String node, String details, Throwable cause) {
        return new InvalidResponseException(createErrorMessage(node, details), cause);
    }

    /**
     * The exception, and its log line, are created as soon as this is called, which is why callers
     * wrap the call in Mono.defer.
     */
    static <T> Mono<T> invalidResponseMono(String node, String details) {
        return Mono.error(new InvalidResponseException(createErrorMessage(node, details)));
    }

    /**
     * For contract index 1 and input type 2, this yields "calling contract [1] function [2]".
     */
    static <I extends RequestContractFunction> String callContractErrorMessage(I request) {
        return String.format("calling contract [%d] function [%d]", request.getContractIndex(), request.getInputType());
    }

    /**
     * With node "host" and the details above, this gives "[host] Received invalid response calling
     * contract [1] function [2]." Each call logs it at error level.
     */
    private static String createErrorMessage(String node, String details) {
        String message = String.format("[%s] Received invalid response %s.", node, details);
        log.error(message);
        return message;
    }

    /**
     * When the breaker is open, subscribing fails at once with the breaker's not-permitted error
     * and the request is never sent. Otherwise the outcome and duration of the returned Mono are
     * recorded.
     */
    Mono<JaltafenMessage> sendAndReceiveNext(Mono<? extends JaltafenRequest> request, MessageType messageType) {
        return basicNodeOperations.sendAndReceiveNext(this, request, messageType).transform(CircuitBreakerOperator.of(this.circuitBreaker));
    }

    /**
     * This is the same breaker as for single replies, so errors in multi-message streams also
     * count toward opening it.
     */
    Flux<JaltafenMessage> sendAndReceive(Mono<? extends JaltafenRequest> request, MessageType type) {
        return basicNodeOperations.sendAndReceive(this, request, type).transform(CircuitBreakerOperator.of(this.circuitBreaker));
    }

    Mono<? extends Connection> send(Mono<JaltafenRequest> requestMessage) {
        return basicNodeOperations.send(this, requestMessage).transform(CircuitBreakerOperator.of(this.circuitBreaker));
    }

    /**
     * The arrival time is recorded together with the value, so getLatestTickUpdate shows how fresh
     * the tick info is.
     */
    void updateTickInfo(TickInfo tickInfo) {
        this.latestTickUpdate = Instant.now();
        this.tickInfo = tickInfo;
        log.debug("[{}] Updating tick info to {}.", name, tickInfo);
    }

    /**
     * Messages of any other type are ignored. Each peer string is passed to every listener;
     * PublicNodesStrategy, for example, turns each one into a managed node.
     */
    void updatePublicPeers(JaltafenMessage jaltafenMessage) {
        if (MessageType.EXCHANGE_PUBLIC_PEERS == jaltafenMessage.getHeader().getType()) {
            String[] peers = ExchangePublicPeers.fromBytes(jaltafenMessage.getPayload()).getPeers();
            peerListeners.forEach(pl -> pl.publishPeers(peers));
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice receives each peer list twice.
     */
    public void addPeerListener(PeerListener peerListener) {
        this.peerListeners.add(peerListener);
    }

    /**
     * Requires the client configuration to have a remote address that is an InetSocketAddress. A
     * missing configuration throws NullPointerException, and a different address type fails the
     * cast.
     */
    private static String getHostName(TcpClient tcpClient) {
        return ((InetSocketAddress) Objects.requireNonNull(tcpClient.configuration()).remoteAddress().get()).getHostName();
    }
}
