/*
 * A stand-in for a Jaltafen node, for tests and tries on this machine: not a node. It speaks the
 * node protocol over TCP and answers every request the library sends from a small state of its
 * own, read from one data file (see NodeData). It runs no consensus, no contracts and no computors:
 * its tick only advances with time, a valid transfer moves its amount at once, and contract
 * queries get the answers that the data file holds.
 */
package at.jaltafen.stubs.node;

import at.jaltafen.api.crypto.KangarooTwelve;
import at.jaltafen.api.domain.JaltafenHeader;
import at.jaltafen.api.domain.JaltafenMessage;
import at.jaltafen.api.domain.MessageType;
import at.jaltafen.api.domain.std.AssetType;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.Transaction;
import at.jaltafen.api.domain.std.request.RequestAssets;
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
import java.util.concurrent.atomic.AtomicInteger;

import reactor.core.publisher.Flux;
import reactor.netty.DisposableServer;
import reactor.netty.tcp.TcpServer;

/**
 * Reads the data file once in the constructor and seeds each account's incoming amount from its
 * balance; after that, all state lives in the maps and lists of this object. start binds the TCP
 * server, and port, stop and main's wait for disposal need it to have run first. Each connection
 * splits its input into whole packets with the header frame decoder and first receives a peer list
 * with a dejavu of zero. Each packet then goes through answer, which returns zero or more framed
 * replies that are sent in order. answer and getBroadcastMessages are synchronized, so the
 * accounts, the per-tick transactions, the transfer log and the broadcast list change under this
 * instance's lock while connections run concurrently.
 */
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
    private final AtomicInteger openConnections = new AtomicInteger();
    private DisposableServer server;

    public StandInNode(Path dataFile) throws IOException {
        this.data = NodeData.read(dataFile);
        data.balances().forEach((publicKey, amount) -> accounts.computeIfAbsent(publicKey, k -> new Account()).incoming = amount);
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
                .doOnConnection(connection -> {
                    openConnections.incrementAndGet();
                    connection.onDispose(openConnections::decrementAndGet);
                    connection.addHandlerFirst(new JaltafenHeaderFrameDecoder());
                })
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

    /**
     * The client connections that are open now.
     */
    public int openConnections() {
        return openConnections.get();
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
            case REQUEST_ASSETS -> {
                answers.addAll(assets(in, dejavu));
                answers.add(end);
            }
            case REQUEST_OWNED_ASSETS, REQUEST_POSSESSED_ASSETS -> {
                answers.addAll(heldAssets(request.getHeader().getType(), payload, dejavu));
                answers.add(end);
            }
            case REQUEST_ACTIVE_IPOS -> {
                data.activeIpos().forEach(ipo -> answers.add(message(MessageType.RESPOND_ACTIVE_IPO, dejavu, ipo)));
                answers.add(end);
            }
            case REQUEST_CONTRACT_IPO -> answers.add(message(MessageType.RESPOND_CONTRACT_IPO, dejavu, ipoBids(in.getInt())));
            case REQUEST_CONTRACT_FUNCTION -> {
                String key = NodeData.functionKey(in.getInt(), in.getShort(), HexFormat.of().formatHex(payload, 8, payload.length));
                answers.add(message(MessageType.RESPOND_CONTRACT_FUNCTION, dejavu, data.functionAnswers().getOrDefault(key, new byte[0])));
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

    /**
     * By universe index, that record; by filter, each record of the asked kind that matches every
     * field whose any-flag is clear. Each with tick and universe index.
     */
    private List<byte[]> assets(ByteBuffer in, int dejavu) {
        short requestType = in.getShort();
        List<Integer> indexes = new ArrayList<>();
        if (requestType == RequestAssets.RequestType.REQUEST_BY_UNIVERSE_INDEX.asShort()) {
            int index = in.position(4).getInt();
            if (index >= 0 && index < data.assets().size()) {
                indexes.add(index);
            }
        } else {
            // request types 0 to 2 ask for the asset types 1 to 3
            AssetFilter filter = new AssetFilter(AssetType.valueOf((byte) (requestType + 1)), in);
            for (int index = 0; index < data.assets().size(); index++) {
                if (filter.matches(index)) {
                    indexes.add(index);
                }
            }
        }
        return indexes.stream().map(index -> message(MessageType.RESPOND_ASSETS, dejavu, heldAsset(index, 0))).toList();
    }

    /**
     * Each ownership (possession) record of the key, with the records it points to.
     */
    private List<byte[]> heldAssets(MessageType requestType, byte[] publicKey, int dejavu) {
        boolean owned = requestType == MessageType.REQUEST_OWNED_ASSETS;
        AssetType kind = owned ? AssetType.OWNERSHIP : AssetType.POSSESSION;
        List<byte[]> answers = new ArrayList<>();
        for (int index = 0; index < data.assets().size(); index++) {
            byte[] asset = data.assets().get(index);
            if (asset[32] == kind.getCode() && Arrays.equals(publicKey, Arrays.copyOf(asset, 32))) {
                answers.add(message(owned ? MessageType.RESPOND_OWNED_ASSETS : MessageType.RESPOND_POSSESSED_ASSETS, dejavu,
                        heldAsset(index, 24 * 32)));
            }
        }
        return answers;
    }

    /**
     * The record, then where siblings follow the records it points to, then tick, universe index
     * and zero siblings.
     */
    private byte[] heldAsset(int index, int siblingsSize) {
        ByteBuffer buf = ByteBuffer.allocate(3 * NodeData.ASSET_SIZE + 8 + siblingsSize).order(ByteOrder.LITTLE_ENDIAN);
        byte[] asset = data.assets().get(index);
        buf.put(asset);
        while (siblingsSize > 0 && asset[32] != AssetType.ISSUANCE.getCode()) {
            asset = data.assets().get(referencedIndex(asset));
            buf.put(asset);
        }
        buf.putInt(currentTick()).putInt(index);
        return Arrays.copyOf(buf.array(), buf.position() + siblingsSize);
    }

    /**
     * The index an ownership record holds of its issuance, or a possession record of its ownership.
     */
    private static int referencedIndex(byte[] asset) {
        return ByteBuffer.wrap(asset).order(ByteOrder.LITTLE_ENDIAN).getInt(36);
    }

    /**
     * The bids of the contract in 676 slots: their public keys, then their prices.
     */
    private byte[] ipoBids(int contractIndex) {
        ByteBuffer buf = ByteBuffer.allocate(8 + 676 * 40).order(ByteOrder.LITTLE_ENDIAN).putInt(contractIndex).putInt(currentTick());
        List<byte[]> bids = data.ipoBids().getOrDefault(contractIndex, List.of());
        for (int slot = 0; slot < bids.size(); slot++) {
            buf.put(8 + slot * 32, bids.get(slot), 0, 32).put(8 + 676 * 32 + slot * 8, bids.get(slot), 32, 8);
        }
        return buf.array();
    }

    /**
     * A filter request: the kind asked for, the any-flags and the fields to match.
     */
    private class AssetFilter {
        private final AssetType kind;
        private final short flags;
        private final short ownershipManagingContract;
        private final short possessionManagingContract;
        private final byte[] issuer = new byte[32];
        private final byte[] assetName = new byte[8];
        private final byte[] owner = new byte[32];
        private final byte[] possessor = new byte[32];

        AssetFilter(AssetType kind, ByteBuffer in) {
            this.kind = kind;
            flags = in.getShort();
            ownershipManagingContract = in.getShort();
            possessionManagingContract = in.getShort();
            in.get(issuer).get(assetName).get(owner).get(possessor);
        }

        boolean matches(int index) {
            byte[] asset = data.assets().get(index);
            if (asset[32] != kind.getCode()) {
                return false;
            }
            byte[] possession = kind == AssetType.POSSESSION ? asset : null;
            byte[] ownership = possession != null ? data.assets().get(referencedIndex(possession)) : kind == AssetType.OWNERSHIP ? asset : null;
            byte[] issuance = ownership != null ? data.assets().get(referencedIndex(ownership)) : asset;
            return matches(0b10, issuer, Arrays.copyOf(issuance, 32))
                    && matches(0b100, assetName, Arrays.copyOf(Arrays.copyOfRange(issuance, 33, 40), 8))
                    && (ownership == null || matches(0b1000, owner, Arrays.copyOf(ownership, 32))
                        && (anyFlag(0b10000) || managingContract(ownership) == ownershipManagingContract))
                    && (possession == null || matches(0b100000, possessor, Arrays.copyOf(possession, 32))
                        && (anyFlag(0b1000000) || managingContract(possession) == possessionManagingContract));
        }

        private boolean matches(int flag, byte[] wanted, byte[] field) {
            return anyFlag(flag) || Arrays.equals(wanted, field);
        }

        private boolean anyFlag(int flag) {
            return (flags & flag) != 0;
        }

        private static short managingContract(byte[] asset) {
            return ByteBuffer.wrap(asset).order(ByteOrder.LITTLE_ENDIAN).getShort(34);
        }
    }

    private static byte[] message(MessageType type, int dejavu, byte[] payload) {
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
