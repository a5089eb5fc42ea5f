/*
 * Sends encoded requests to a node over its client connection and decodes the inbound byte buffers
 * into messages. sendAndReceiveNext returns the first reply message of one type, sendAndReceive
 * buffers a whole reply up to END_RESPONSE before emitting anything, and send only writes the
 * request. Both receiving paths go through exchangeMessage, which writes the request, decodes each
 * inbound buffer, passes every message to the node's peer update and drops leading
 * EXCHANGE_PUBLIC_PEERS messages. The receiving calls are bounded by Node.REQUEST_TIMEOUT seconds,
 * and errors on all three calls are logged by logNodeCallError.
 */
package at.jaltafen.api.network;

import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.JaltafenMessage;
import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.exception.InvalidResponseException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Hex;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.netty.Connection;

/**
 * Common operations for sending requests to a node and receiving its responses.
 */
@Slf4j
public class BasicNodeOperations {

    /**
     * Keeps only the first message whose header type equals messageType, and next() cancels the
     * inbound stream after it, which disposes the connection. If the reply ends without such a
     * message, the empty result becomes an InvalidResponseException. The timeout covers connecting
     * as well as the exchange.
     */
    public Mono<JaltafenMessage> sendAndReceiveNext(Node node, Mono<? extends JaltafenRequest> request, MessageType messageType) {
        return node.getClient().connect()
                .flatMap(conn -> exchangeMessage(node, request, conn)
                        .filter(this.isType(messageType))
                        .next()
                )
                .switchIfEmpty(Mono.defer(() -> Mono.error(new InvalidResponseException("Did not receive expected message of type: " + messageType))))
                .timeout(Duration.ofSeconds(Node.REQUEST_TIMEOUT))
                .doOnError(e -> logNodeCallError(node, e));
    }

    public Flux<JaltafenMessage> sendAndReceive(Node node, Mono<? extends JaltafenRequest> request, MessageType type) {
        // With a null type every message except END_RESPONSE is kept, otherwise only that type;
        // for a reply [A, B, END_RESPONSE] and a null type, A and B are emitted.
        Predicate<JaltafenMessage> keepPredicate = type == null
                ? isType(MessageType.END_RESPONSE).negate()
                : isType(type);
        return node.getClient().connect()
                .flatMapMany(conn -> exchangeMessage(node, request, conn).takeUntil(isType(MessageType.END_RESPONSE)))
                .collectList()
                .flatMapMany(list -> {
                    // Nothing is emitted unless the buffered reply ends with END_RESPONSE; an
                    // empty reply or a stream that closes early fails the whole call with
                    // InvalidResponseException.
                    if (!list.isEmpty() && (list.getLast().getHeader().getType() == MessageType.END_RESPONSE)) {
                        return Flux.fromIterable(list);
                    } else {
                        throw new InvalidResponseException("No end response received");
                    }
                })
                .doOnNext(message -> log.debug("Received [{}].", message.getHeader()))
                .filter(keepPredicate)
                .timeout(Duration.ofSeconds(Node.REQUEST_TIMEOUT))
                .doOnError(e -> logNodeCallError(node, e));
    }

    /**
     * Writes the request through the client's handler on a fresh connection and emits that
     * Connection; no reply is read, and an empty connect result is turned into an
     * InvalidResponseException.
     */
    public Mono<? extends Connection> send(Node node, Mono<JaltafenRequest> requestMessage) {
        final Mono<byte[]> requestBytes = requestMessage.doOnNext(
                request -> log.debug("[{}] Sending message of type: [{}].", node.getName(), request.getMessageType()))
                .map(JaltafenRequest::toMessage)
                .map(JaltafenMessage::toBytes)
                .doOnNext(bytes -> log.trace("Sending bytes: [{}]", Hex.encodeHexString(bytes)));

        return node.getClient().handle(
                        (in, out) -> out.sendByteArray(requestBytes))
                .connect()
                .switchIfEmpty(Mono.defer(() -> Mono.error(new InvalidResponseException("Unexpected 'empty' result when sending to node: " + node.getName()))))
                .doOnError(e -> logNodeCallError(node, e));
    }

    private Flux<JaltafenMessage> exchangeMessage(Node node, Mono<? extends JaltafenRequest> request, Connection conn) {
        // updatePublicPeers runs before the skip, so peer lists that arrive ahead of the response
        // still reach the node.
        return exchangeMessages(conn, getRequestBytes(request))
                .map(this::readMessage)
                .doOnNext(node::updatePublicPeers)
                // leading peer exchange messages are not part of the response
                .skipWhile(isType(MessageType.EXCHANGE_PUBLIC_PEERS));
    }

    private Mono<byte[]> getRequestBytes(Mono<? extends JaltafenRequest> request) {
        // The log step converts the request to a message only to read its header type;
        // convertToMessageBytes converts it again for encoding.
        return convertToMessageBytes(request.doOnNext(
                r -> log.debug("Sending [{}].", r.toMessage().getHeader().getType()))
        );
    }

    private void logNodeCallError(Node node, Throwable err) {
        // Timeouts, refused connections and unreachable hosts are logged as a warning with the
        // message only; any other error is logged at error level with its stack trace.
        if (err instanceof TimeoutException || err instanceof ConnectException || err instanceof NoRouteToHostException) {
            log.warn("Node [{}] call errored: {}", node.getName(), err.getMessage());
        } else {
            log.error("Node [{}] call errored.", node.getName(), err);
        }
    }

    /**
     * The request is fully written before inbound reading starts. The connection is disposed when
     * the inbound stream terminates or is cancelled.
     */
    private static Flux<ByteBuffer> exchangeMessages(final Connection conn, Mono<byte[]> requestBytes) {
        return conn.outbound()
                .sendByteArray(requestBytes)
                .then()
                .thenMany(
                        conn.inbound().receive().asByteBuffer()
                                .doFinally(signal -> conn.dispose()));
    }

    /**
     * Expects each inbound buffer to hold one message; fromBytes reads from the buffer's current
     * position.
     */
    private JaltafenMessage readMessage(ByteBuffer buf) {
        JaltafenMessage msg = JaltafenMessage.fromBytes(buf);
        log.trace("Payload: {}", msg.getPayload());
        if (buf.hasRemaining()) {
            // Reading the extra bytes into this array drains the buffer, so the assertion below
            // holds.
            byte[] remaining = new byte[buf.remaining()];
            log.warn("Received [{}] bytes more than expected. Message: {}, remaining: {}.", buf.remaining(), msg, buf.get(remaining));
            assert (!buf.hasRemaining());
        }

        if (isType(MessageType.END_RESPONSE).test(msg)) {
            log.debug("Received header with type [{}].", MessageType.END_RESPONSE);
        }
        return msg;
    }

    private Mono<byte[]> convertToMessageBytes(Mono<? extends JaltafenRequest> request) {
        return request.map(JaltafenRequest::toMessage)
                .map(JaltafenMessage::toBytes)
                .doOnNext(bytes -> log.trace("Sending bytes [{}]", Hex.encodeHexString(bytes)));
    }

    private static Predicate<JaltafenMessage> isType(MessageType type) {
        // Enum constants are compared by identity, so a message is kept only if its header type is
        // exactly this constant.
        return jaltafenMessage -> jaltafenMessage.getHeader().getType() == type;
    }
}
