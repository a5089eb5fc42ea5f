/*
 * Builds typed requests, sends them to a given Node through its sendAndReceiveNext, sendAndReceive
 * or send methods, and decodes each response payload with the matching fromBytes. Queries answered
 * by one message return a Mono, and queries answered by a run of records return a Flux of decoded
 * records. Several Mono queries also map an empty result to Node.invalidResponseMono.
 * getCurrentTickInfo stores each result on the node, and broadcastTransaction reads no reply. The
 * three lookups by universe index share one helper that checks the asset type in the payload
 * before decoding it.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.std.AssetType;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.request.BroadcastTransaction;
import at.jaltafen.api.domain.std.request.GetIpoBidsRequest;
import at.jaltafen.api.domain.std.request.RequestActiveIpos;
import at.jaltafen.api.domain.std.request.RequestAssetsByIndex;
import at.jaltafen.api.domain.std.request.RequestAssets;
import at.jaltafen.api.domain.std.request.RequestAssetsByFilter;
import at.jaltafen.api.domain.std.request.RequestCurrentTickInfo;
import at.jaltafen.api.domain.std.request.RequestEntity;
import at.jaltafen.api.domain.std.request.RequestOwnedAssets;
import at.jaltafen.api.domain.std.request.RequestPossessedAssets;
import at.jaltafen.api.domain.std.request.RequestTickData;
import at.jaltafen.api.domain.std.request.RequestTickTransactions;
import at.jaltafen.api.domain.std.response.ActiveIpo;
import at.jaltafen.api.domain.std.response.AssetIssuanceResponse;
import at.jaltafen.api.domain.std.response.AssetOwnershipResponse;
import at.jaltafen.api.domain.std.response.AssetPossessionResponse;
import at.jaltafen.api.domain.std.response.AssetResponse;
import at.jaltafen.api.domain.std.response.Entity;
import at.jaltafen.api.domain.std.response.IpoBidsResponse;
import at.jaltafen.api.domain.std.response.RespondOwnedAssets;
import at.jaltafen.api.domain.std.response.RespondPossessedAssets;
import at.jaltafen.api.domain.std.response.TickData;
import at.jaltafen.api.domain.std.response.TickInfo;

import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Slf4j
public class CoreOperations {

    /**
     * The only method here that changes node state: each decoded tick info is logged and then
     * handed to node.updateTickInfo.
     */
    public Mono<TickInfo> getCurrentTickInfo(Node node) {
        Mono<JaltafenRequest> request = Mono.just(RequestCurrentTickInfo.builder().build());
        return node.sendAndReceiveNext(request, MessageType.RESPOND_CURRENT_TICK_INFO)
                .map(response -> TickInfo.fromBytes(response.getPayload()))
                .switchIfEmpty(Mono.defer(() -> Node.invalidResponseMono(node.getName(), "get current tick info")))
                .doOnNext(ti -> log.info("[{}] Received tick info: {}", node.getName(), ti.getTick()))
                .doOnNext(node::updateTickInfo);
    }

    public Mono<TickData> getTickData(Node node, int tick) {
        Mono<JaltafenRequest> request = Mono.just(RequestTickData.builder().tick(tick).build());
        // Tick data arrives as a BROADCAST_FUTURE_TICK_DATA message; the empty check sits before
        // decoding, so an empty reply fails without calling TickData.fromBytes.
        return node.sendAndReceiveNext(request, MessageType.BROADCAST_FUTURE_TICK_DATA)
                .switchIfEmpty(Mono.defer(() -> Node.invalidResponseMono(node.getName(), "get tick data")))
                .map(message -> TickData.fromBytes(message.getPayload()))
                .doOnNext(td -> log.debug("[{}] Got tick data for tick [{}].", node.getName(), tick));
    }

    public Mono<Entity> getEntity(Node node, Mono<byte[]> publicKey) {
        // The request is built only when the publicKey Mono emits a key.
        Mono<JaltafenRequest> requestMessage = publicKey.map(pk -> RequestEntity.builder().publicKey(pk).build());
        return node.sendAndReceiveNext(requestMessage, MessageType.RESPOND_ENTITY)
                .map(response -> Entity.fromBytes(response.getPayload()))
                .switchIfEmpty(Mono.defer(() -> Node.invalidResponseMono(node.getName(), "get entity")))
                .doOnNext(e -> log.debug("[{}]: {}", node.getName(), e));
    }

    public Flux<ActiveIpo> getActiveIpos(Node node) {
        Mono<JaltafenRequest> requestMessage = Mono.just(new RequestActiveIpos());
        // Each RESPOND_ACTIVE_IPO message becomes one ActiveIpo; the END_RESPONSE terminator and
        // other message types are filtered out by sendAndReceive.
        return node.sendAndReceive(requestMessage, MessageType.RESPOND_ACTIVE_IPO)
                .map(response -> ActiveIpo.fromBytes(response.getPayload()));
    }

    public Mono<SignedTransaction> broadcastTransaction(Node node, Mono<SignedTransaction> transaction) {
        // Completes with the input transaction once node.send emits a connection; the node's
        // answer is never read, and an empty transaction Mono gives an empty result.
        return transaction
                .doOnNext(stx -> log.info("[{}] Sending transaction [{}].", node.getName(), stx.getTransactionHash()))
                .map(tx -> BroadcastTransaction.builder().transaction(tx).build())
                .flatMap(req -> node.send(Mono.just(req))
                        .map(conn -> req.getTransaction()));
    }

    public Flux<SignedTransaction> getTickTransactions(Node node, int tick) {
        Mono<JaltafenRequest> request = Mono.just(RequestTickTransactions.builder().tick(tick).build());
        // Each transaction of the tick comes back as its own BROADCAST_TRANSACTION message and is
        // decoded into one SignedTransaction.
        return node.sendAndReceive(request, MessageType.BROADCAST_TRANSACTION)
                .map(message -> SignedTransaction.fromBytes(message.getPayload()));
    }

    public Flux<AssetIssuanceResponse> getAssetIssuances(Node node, RequestAssetsByFilter request) {
        // The request must ask for issuance records; the assert checks this only when assertions
        // are enabled.
        assert (request.getAssetRequestType() == RequestAssets.RequestType.REQUEST_TYPE_ISSUANCE_RECORDS);
        return node.sendAndReceive(Mono.just(request), MessageType.RESPOND_ASSETS)
                .map(response -> AssetIssuanceResponse.fromBytes(response.getPayload()))
                .doOnNext(r -> log.debug("[{}]: {}", node.getName(), r));
    }

    public Flux<AssetOwnershipResponse> getAssetOwnerships(Node node, RequestAssetsByFilter request) {
        // The request must ask for ownership records, checked only when assertions are enabled.
        assert (request.getAssetRequestType() == RequestAssets.RequestType.REQUEST_TYPE_OWNERSHIP_RECORDS);
        return node.sendAndReceive(Mono.just(request), MessageType.RESPOND_ASSETS)
                .map(response -> AssetOwnershipResponse.fromBytes(response.getPayload()))
                .doOnNext(r -> log.debug("[{}]: {}", node.getName(), r));
    }

    public Flux<AssetPossessionResponse> getAssetPossessions(Node node, RequestAssetsByFilter request) {
        // The request must ask for possession records, checked only when assertions are enabled.
        assert (request.getAssetRequestType() == RequestAssets.RequestType.REQUEST_TYPE_POSSESSION_RECORDS);
        return node.sendAndReceive(Mono.just(request), MessageType.RESPOND_ASSETS)
                .map(response -> AssetPossessionResponse.fromBytes(response.getPayload()))
                .doOnNext(r -> log.debug("[{}]: {}", node.getName(), r));
    }

    public Flux<RespondOwnedAssets> getOwnedAssets(Node node, Mono<byte[]> publicKey) {
        // Emits one RespondOwnedAssets per RESPOND_OWNED_ASSETS message in the reply for the given
        // public key.
        Mono<JaltafenRequest> requestMono = publicKey.map(pk -> RequestOwnedAssets.builder().publicKey(pk).build());
        return node.sendAndReceive(requestMono, MessageType.RESPOND_OWNED_ASSETS)
                .map(response -> RespondOwnedAssets.fromBytes(response.getPayload()))
                .doOnNext(r -> log.debug("[{}]: {}", node.getName(), r));
    }

    public Flux<RespondPossessedAssets> getPossessedAssets(Node node, Mono<byte[]> publicKey) {
        // Emits one RespondPossessedAssets per RESPOND_POSSESSED_ASSETS message in the reply for
        // the given public key.
        Mono<JaltafenRequest> requestMono = publicKey.map(pk -> RequestPossessedAssets.builder().publicKey(pk).build());
        return node.sendAndReceive(requestMono, MessageType.RESPOND_POSSESSED_ASSETS)
                .map(response -> RespondPossessedAssets.fromBytes(response.getPayload()))
                .doOnNext(r -> log.debug("[{}]: {}", node.getName(), r));
    }

    public Mono<AssetIssuanceResponse> getIssuedAssetByUniverseIndex(Node node, int index) {
        // A record of another asset type at this index fails with IllegalStateException instead of
        // being decoded.
        return this.getAssetByUniverseIndex(node, index, AssetIssuanceResponse::fromBytes, AssetType.ISSUANCE);
    }

    public Mono<AssetOwnershipResponse> getOwnedAssetByUniverseIndex(Node node, int index) {
        return this.getAssetByUniverseIndex(node, index, AssetOwnershipResponse::fromBytes, AssetType.OWNERSHIP);
    }

    public Mono<AssetPossessionResponse> getPossessedAssetByUniverseIndex(Node node, int index) {
        return this.getAssetByUniverseIndex(node, index, AssetPossessionResponse::fromBytes, AssetType.POSSESSION);
    }

    public Mono<IpoBidsResponse> getIpoBids(Node node, int contractIndex) {
        Mono<JaltafenRequest> requestMessage = Mono.just(GetIpoBidsRequest.builder().contractIndex(contractIndex).build());
        // An empty reply already fails inside sendAndReceiveNext, so no extra switchIfEmpty is
        // needed here.
        return node.sendAndReceiveNext(requestMessage, MessageType.RESPOND_CONTRACT_IPO)
                .map(response -> IpoBidsResponse.fromBytes(response.getPayload()));
    }

    /**
     * deserializeFunction runs only after the payload's asset type matches expectedType. For
     * example, getOwnedAssetByUniverseIndex(node, 5) on an index holding an issuance record fails
     * with "Index [5] is of type [ISSUANCE]. Expected: [OWNERSHIP]".
     */
    private <T> Mono<T> getAssetByUniverseIndex(Node node, int index, Function<byte[], T> deserializeFunction, AssetType expectedType) {
        Mono<JaltafenRequest> request = Mono.just(RequestAssetsByIndex.builder().universeIndex(index).build());
        return node.sendAndReceiveNext(request, MessageType.RESPOND_ASSETS)
                .<byte[]>handle((jaltafenMessage, sink) -> {
                    AssetType responseType = AssetResponse.getType(jaltafenMessage.getPayload());
                    if (responseType == expectedType) {
                        sink.next(jaltafenMessage.getPayload());
                    } else {
                        sink.error(new IllegalStateException(String.format("Invalid asset type. Index [%d] is of type [%s]. Expected: [%s]", index, responseType, expectedType)));
                    }
                })
                .map(deserializeFunction)
                .doOnNext(r -> log.debug("[{}]: {}", node.getName(), r));
    }

}
