package at.jaltafen.api.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.jaltafen.api.crypto.IdentityUtil;
import at.jaltafen.api.crypto.KangarooTwelve;
import at.jaltafen.api.domain.JaltafenMessage;
import at.jaltafen.api.domain.JaltafenRequest;
import at.jaltafen.api.domain.event.request.RequestLog;
import at.jaltafen.api.domain.event.response.QuTransferEvent;
import at.jaltafen.api.domain.message.BroadcastMessage;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.response.Entity;
import at.jaltafen.api.domain.std.response.TickData;
import at.jaltafen.api.domain.std.response.TickInfo;
import at.jaltafen.api.service.TransactionService;
import at.jaltafen.stubs.node.StandInNode;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;

class NodeCoreCallsTest {

    /**
     * Relative path, resolved against the working directory the tests run in.
     */
    static final Path DATA = Path.of("stubs/node/node-data.txt");
    /**
     * Fifty-five lowercase letters; transfers signed with this seed are debited from ALICE.
     */
    static final String ALICE_SEED = "alice".repeat(11);
    static final String ALICE = "RNFYBYELEWLLKDJOFZXJERYVQZODSMWEODVEJSXPHCZFHSBJXIRMHVADBAMH";
    static final String BOB = "CMLPGVKZOKQKOGFKTENPACUDPWMAGVJEUZQRKKLKCAMTKUKQOBQGLCAHXHCC";

    private final IdentityUtil identityUtil = new IdentityUtil();
    private final TransactionService transactionService = new TransactionService();
    private StandInNode standIn;
    private Node node;

    @BeforeEach
    void startStandIn() throws IOException {
        standIn = new StandInNode(DATA).start("127.0.0.1", 0);
        node = new Node("127.0.0.1", standIn.port());
    }

    @AfterEach
    void stopStandIn() {
        standIn.stop();
    }

    @Test
    void getCurrentTickInfo_givesTheStandInsEpochAndTick() {
        TickInfo tickInfo = node.getCurrentTickInfo().block();

        assertEquals(150, tickInfo.getEpoch());
        assertEquals(20000000, tickInfo.getInitialTick());
        assertTrue(tickInfo.getTick() >= 20000000 && tickInfo.getTick() < 20000100);
        // The Node keeps the tick info from its last call, and it must equal what the call
        // returned.
        assertEquals(tickInfo, node.getTickInfo());
    }

    @Test
    void getEntity_givesTheBalanceOfTheData() {
        Entity entity = node.getEntity(Mono.just(key(ALICE))).block();

        assertArrayEquals(key(ALICE), entity.getPublicKey());
        assertEquals(1000000, entity.getIncomingAmount());
        assertEquals(0, entity.getOutgoingAmount());
    }

    @Test
    void broadcastTransaction_movesTheAmountAndShowsInTickTransactionsTickDataAndLog() {
        // Three ticks ahead of the current tick, so the transfer's tick still lies in the future
        // when it arrives.
        int tick = node.getCurrentTickInfo().block().getTick() + 3;
        SignedTransaction transfer = transactionService.createTransaction(tick, ALICE_SEED, BOB, 1234);

        // The broadcast call hands back the transaction it sent.
        assertEquals(transfer, node.broadcastTransaction(Mono.just(transfer)).block());

        // BOB starts at 500000, so the wait ends once the 1234 has arrived: 501234.
        await(() -> entity(BOB).getIncomingAmount() == 500000 + 1234);
        Entity alice = entity(ALICE);
        assertEquals(1234, alice.getOutgoingAmount());
        assertEquals(1, alice.getNumberOfOutgoingTransfers());
        // ALICE's latest outgoing transfer tick is the tick the transaction named.
        assertEquals(tick, alice.getLatestOutgoingTransferTick());

        List<SignedTransaction> tickTransactions = node.getTickTransactions(tick).collectList().block();
        assertEquals(1, tickTransactions.size());
        assertEquals(transfer.getTransaction(), tickTransactions.getFirst().getTransaction());
        // Recomputing the hash from the returned transaction shows it came back unchanged.
        assertEquals(transfer.getTransactionHash(), transactionService.calculateTransactionHash(tickTransactions.getFirst()));

        TickData tickData = node.getTickData(tick).block();
        assertEquals(tick, tickData.getTick());
        // The first digest in the tick data is the 32-byte KangarooTwelve hash of the whole signed
        // transaction.
        assertArrayEquals(KangarooTwelve.hash(transfer.toBytes(), 32), tickData.getTransactionDigests()[0]);

        // Passcode 1,2,3,4 is accepted, and ids 0 to 0 read the first logged event, here the
        // transfer.
        byte[] log = node.getEventLogs(RequestLog.builder().passcode(new long[]{1, 2, 3, 4}).fromId(0).toId(0).build())
                .block().getData();
        QuTransferEvent event = QuTransferEvent.fromBytes(log);
        assertArrayEquals(key(ALICE), event.getSourcePublicKey());
        assertArrayEquals(key(BOB), event.getDestinationPublicKey());
        assertEquals(1234, event.getAmount());
    }

    @Test
    void calls_closeTheirConnectionOnceAnswered() {
        node.getCurrentTickInfo().block();
        node.getTickTransactions(20000000).collectList().block();

        await(() -> standIn.openConnections() == 0);
    }

    @Test
    void send_deliversABroadcastMessageWithZeroDejavu() {
        byte[] nonce = new byte[32];
        Arrays.fill(nonce, (byte) 7);
        // The empty braces make an anonymous subclass so the message can be created here.
        JaltafenRequest message = new BroadcastMessage(key(ALICE), key(BOB), nonce) { };

        new BasicNodeOperations().send(node, Mono.just(message)).block();

        await(() -> !standIn.getBroadcastMessages().isEmpty());
        JaltafenMessage received = standIn.getBroadcastMessages().getFirst();
        assertEquals(0, received.getHeader().getDejavu());
        assertArrayEquals(message.toMessage().getPayload(), received.getPayload());
    }

    @Test
    void broadcastTransaction_withABrokenSignatureLeavesBothBalances() throws InterruptedException {
        SignedTransaction valid = transactionService.createTransaction(20000005, ALICE_SEED, BOB, 1234);
        byte[] signature = valid.getSignature().clone();
        // Flipping the lowest bit of the first signature byte leaves the transaction intact but
        // makes its signature wrong.
        signature[0] ^= 1;
        SignedTransaction broken = transactionService.createTransaction(valid.getTransaction(), signature);

        node.broadcastTransaction(Mono.just(broken)).block();
        Thread.sleep(500);

        assertEquals(0, entity(ALICE).getOutgoingAmount());
        // Both balances stay at their starting values from the data.
        assertEquals(500000, entity(BOB).getIncomingAmount());
    }

    /**
     * The node answers these with END_RESPONSE alone; the call waits for its answer until it times out.
     */
    @Test
    void getEventLogs_withAWrongPasscodeFails() {
        RequestLog request = RequestLog.builder().passcode(new long[]{1, 2, 3, 5}).fromId(0).toId(10).build();

        // The call fails after its timeout, and its connection must still be closed afterwards.
        assertThrows(RuntimeException.class, () -> node.getEventLogs(request).block());
        await(() -> standIn.openConnections() == 0);
    }

    @Test
    void getTickData_ofATickThatHasNotComeFails() {
        // Tick 20001000 is far ahead of the current tick, which stays under 20000100 as checked
        // above.
        assertThrows(RuntimeException.class, () -> node.getTickData(20001000).block());
    }

    @Test
    void calls_toANodeThatDoesNotListenFail() throws IOException {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port on which nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        Node silent = new Node("127.0.0.1", closedPort);

        assertThrows(RuntimeException.class, () -> silent.getCurrentTickInfo().block());
    }

    private byte[] key(String identity) {
        return identityUtil.getPublicKeyFromIdentity(identity);
    }

    private Entity entity(String identity) {
        return node.getEntity(Mono.just(key(identity))).block();
    }

    /**
     * Polls up to 50 times, 100 ms apart, so about five seconds. It then asserts the condition
     * once more so a timeout fails the test, and an interrupt is rethrown unchecked.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
