/*
 * A stand-in for a Jaltafen node, for tests and tries on this machine: not a node. It speaks the
 * node protocol over TCP and answers every request the library sends from a small state of its
 * own, read from one data file (see NodeData). It runs no consensus, no contracts and no computors:
 * its tick only advances with time, a valid transfer moves its amount at once, and contract
 * queries get the answers that the data file holds.
 */
package at.jaltafen.stubs.node;

import at.jaltafen.api.crypto.IdentityUtil;
import at.jaltafen.api.crypto.KangarooTwelve;
import at.jaltafen.api.domain.JaltafenHeader;
import at.jaltafen.api.domain.JaltafenMessage;
import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.Transaction;
import at.jaltafen.api.domain.std.response.Entity;
import at.jaltafen.api.domain.std.response.ExchangePublicPeers;
import at.jaltafen.api.domain.std.response.TickInfo;
import at.jaltafen.api.service.TransactionService;
import at.jaltafen.api.tcp.JaltafenHeaderFrameDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import reactor.core.publisher.Flux;
import reactor.netty.DisposableServer;
import reactor.netty.tcp.TcpServer;

public class StandInNode {

    private static final int TICK_DATA_SIZE = 8 + 8 + 32 + 1024 * 32 + 1024 * 8 + 64;
    private static final int TRANSFER_LOG_SIZE = 32 + 32 + 8;

    private final NodeData data;
    private final Instant start = Instant.now();
    private final TransactionService transactionService = new TransactionService();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, List<byte[]>> transactionsByTick = new HashMap<>();
    private final List<byte[]> transferLog = new ArrayList<>();
    private final List<JaltafenMessage> broadcastMessages = new ArrayList<>();
    private DisposableServer server;

    public StandInNode(Path dataFile) throws IOException {
        this.data = NodeData.read(dataFile);
        IdentityUtil identityUtil = new IdentityUtil();
        data.balances().forEach((identity, amount) -> account(identityUtil.getPublicKeyFromIdentity(identity)).incoming = amount);
    }

    /**
     * Usage: address port data-file, for example 127.0.0.1 21841 stubs/node/node-data.txt.
     */
    public static void main(String[] args) throws IOException {
        StandInNode node = new StandInNode(Path.of(args[2]));
        node.start(args[0], Integer.parseInt(args[1]));
        System.out.printf("Stand-in node listening on %s:%d (epoch %d, tick %d).%n",
                args[0], node.port(), node.data.epoch(), node.currentTick());
        node.server.onDispose().block();
    }

    /**
     * Listens on the address and port; port 0 takes a free one, which port() then gives.
     */
    public StandInNode start(String address, int port) {
        server = TcpServer.create()
                .host(address)
                .port(port)
                .doOnConnection(connection -> connection.addHandlerFirst(new JaltafenHeaderFrameDecoder()))
                .handle((in, out) -> out.sendByteArray(Flux.concat(
                        Flux.just(message(MessageType.EXCHANGE_PUBLIC_PEERS, 0, peers())),
                        in.receive().asByteBuffer()
                                .concatMapIterable(frame -> answer(JaltafenMessage.fromBytes(frame))))))
                .bindNow();
        return this;
    }

    public int port() {
        return server.port();
    }

    public void stop() {
        server.disposeNow();
    }

    public synchronized List<JaltafenMessage> getBroadcastMessages() {
        return List.copyOf(broadcastMessages);
    }

    private synchronized List<byte[]> answer(JaltafenMessage request) {
        int dejavu = request.getHeader().getDejavu();
        byte[] payload = request.getPayload();
        ByteBuffer in = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        List<byte[]> answers = new ArrayList<>();
        byte[] end = message(MessageType.END_RESPONSE, dejavu, new byte[0]);
        switch (request.getHeader().getType()) {
            case REQUEST_CURRENT_TICK_INFO -> answers.add(message(MessageType.RESPOND_CURRENT_TICK_INFO, dejavu, tickInfo()));
            case BROADCAST_TRANSACTION -> transfer(payload);
            case REQUEST_ENTITY -> answers.add(message(MessageType.RESPOND_ENTITY, dejavu, entity(payload)));
            case REQUEST_TICK_TRANSACTIONS -> {
                transactionsByTick.getOrDefault(in.getInt(), List.of())
                        .forEach(tx -> answers.add(message(MessageType.BROADCAST_TRANSACTION, dejavu, tx)));
                answers.add(end);
            }
            case REQUEST_TICK_DATA -> {
                int tick = in.getInt();
                boolean known = tick <= currentTick() || transactionsByTick.containsKey(tick);
                answers.add(known ? message(MessageType.BROADCAST_FUTURE_TICK_DATA, dejavu, tickData(tick)) : end);
            }
            case REQUEST_LOG -> {
                long[] passcode = new long[4];
                in.asLongBuffer().get(passcode);
                boolean allowed = Arrays.equals(passcode, data.logPasscode());
                answers.add(allowed ? message(MessageType.RESPOND_LOG, dejavu, log(in.position(32).getLong(), in.getLong())) : end);
            }
            case BROADCAST_MESSSAGE -> broadcastMessages.add(request);
            default -> answers.add(end);
        }
        return answers;
    }

    private byte[] peers() {
        ByteBuffer peers = ExchangePublicPeers.builder().peers(data.peers()).build().toBytes().flip();
        return Arrays.copyOf(peers.array(), peers.limit());
    }

    private int currentTick() {
        return data.initialTick() + (int) ((Instant.now().toEpochMilli() - start.toEpochMilli()) / data.tickDuration());
    }

    private byte[] tickInfo() {
        return TickInfo.builder()
                .tickDuration((short) data.tickDuration())
                .epoch(data.epoch())
                .tick(currentTick())
                .initialTick(data.initialTick())
                .build().toByteBuffer().array();
    }

    private byte[] entity(byte[] publicKey) {
        Account account = accounts.getOrDefault(HexFormat.of().formatHex(publicKey), new Account());
        return Entity.builder()
                .publicKey(publicKey)
                .incomingAmount(account.incoming)
                .outgoingAmount(account.outgoing)
                .numberOfIncomingTransfers(account.incomingTransfers)
                .numberOfOutgoingTransfers(account.outgoingTransfers)
                .latestIncomingTransferTick(account.latestIncomingTransferTick)
                .latestOutgoingTransferTick(account.latestOutgoingTransferTick)
                .tick(currentTick())
                .spectrum(new byte[24][32])
                .build().toByteBuffer().array();
    }

    /**
     * A transfer whose signature verifies and whose source holds the amount moves it and is kept
     * under its tick; any other is dropped.
     */
    private void transfer(byte[] payload) {
        SignedTransaction signed = SignedTransaction.fromBytes(payload);
        Transaction tx = signed.getTransaction();
        Account source = account(tx.getSourcePublicKey());
        if (!verifies(signed) || source.incoming - source.outgoing < tx.getAmount()) {
            return;
        }
        Account destination = account(tx.getDestinationPublicKey());
        source.outgoing += tx.getAmount();
        source.outgoingTransfers++;
        source.latestOutgoingTransferTick = tx.getTick();
        destination.incoming += tx.getAmount();
        destination.incomingTransfers++;
        destination.latestIncomingTransferTick = tx.getTick();
        transactionsByTick.computeIfAbsent(tx.getTick(), t -> new ArrayList<>()).add(signed.toBytes());
        transferLog.add(ByteBuffer.allocate(TRANSFER_LOG_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(tx.getSourcePublicKey())
                .put(tx.getDestinationPublicKey())
                .putLong(tx.getAmount())
                .array());
    }

    private boolean verifies(SignedTransaction signed) {
        try {
            return transactionService.verify(signed);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Account account(byte[] publicKey) {
        return accounts.computeIfAbsent(HexFormat.of().formatHex(publicKey), k -> new Account());
    }

    /**
     * The tick's time, epoch and the digests of its transactions; computor index, timelock, fees
     * and signature stay zero.
     */
    private byte[] tickData(int tick) {
        OffsetDateTime time = start.plusMillis((long) (tick - data.initialTick()) * data.tickDuration()).atOffset(ZoneOffset.UTC);
        ByteBuffer buf = ByteBuffer.allocate(TICK_DATA_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 0)
                .putShort(data.epoch())
                .putInt(tick)
                .putShort((short) (time.getNano() / 1_000_000))
                .put((byte) time.getSecond())
                .put((byte) time.getMinute())
                .put((byte) time.getHour())
                .put((byte) time.getDayOfMonth())
                .put((byte) time.getMonthValue())
                .put((byte) (time.getYear() - 2000))
                .position(8 + 8 + 32);
        transactionsByTick.getOrDefault(tick, List.of()).forEach(tx -> buf.put(KangarooTwelve.hash(tx, 32)));
        return buf.array();
    }

    /**
     * The transfer log records fromId to toId, counted from 0, that the log holds.
     */
    private byte[] log(long fromId, long toId) {
        ByteBuffer buf = ByteBuffer.allocate(transferLog.size() * TRANSFER_LOG_SIZE);
        for (long id = Math.max(0, fromId); id <= Math.min(toId, transferLog.size() - 1); id++) {
            buf.put(transferLog.get((int) id));
        }
        return Arrays.copyOf(buf.array(), buf.position());
    }

    static byte[] message(MessageType type, int dejavu, byte[] payload) {
        JaltafenHeader header = JaltafenHeader.builder().size(JaltafenHeader.SIZE + payload.length).type(type).dejavu(dejavu).build();
        return JaltafenMessage.builder().header(header).payload(payload).build().toBytes();
    }

    private static class Account {
        long incoming;
        long outgoing;
        int incomingTransfers;
        int outgoingTransfers;
        int latestIncomingTransferTick;
        int latestOutgoingTransferTick;
    }
}
