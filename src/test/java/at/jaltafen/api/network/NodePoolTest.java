package at.jaltafen.api.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.jaltafen.api.domain.std.response.TickInfo;
import at.jaltafen.api.exception.NoNodeAvailableException;
import at.jaltafen.api.properties.NetworkProperties;
import at.jaltafen.stubs.node.StandInNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Three stand-in nodes on one port: 127.0.0.1 and 127.0.0.2 at the same tick, 127.0.0.3 a hundred
 * ticks behind. Each announces 127.0.0.2 to 127.0.0.5 as its peers.
 */
class NodePoolTest {

    private static List<StandInNode> standIns;
    private static NetworkProperties properties;

    @BeforeAll
    static void startStandIns(@TempDir Path dir) throws IOException {
        Path lagging = dir.resolve("lagging-node-data.txt");
        Files.writeString(lagging, Files.readString(NodeCoreCallsTest.DATA).replace("initialTick 20000000", "initialTick 19999900"));
        StandInNode first = new StandInNode(NodeCoreCallsTest.DATA).start("127.0.0.1", 0);
        standIns = List.of(first,
                new StandInNode(NodeCoreCallsTest.DATA).start("127.0.0.2", first.port()),
                new StandInNode(lagging).start("127.0.0.3", first.port()));
        properties = new NetworkProperties(first.port(), 1, Duration.ofSeconds(60));
    }

    @AfterAll
    static void stopStandIns() {
        standIns.forEach(StandInNode::stop);
    }

    @Test
    void nodesWithTheDefaultStrategy_giveTheAddedNodes() {
        Nodes nodes = new Nodes(new FixNodesStrategy(new NoopNetworkStatus(), properties));
        Set<Node> added = Set.of(nodes.addNode("127.0.0.1"), nodes.addNode("127.0.0.2"));

        // Whichever added node is picked counts.
        assertTrue(added.contains(nodes.getNode().block()));
        // Asking for five nodes when only two were added gives just those two.
        assertEquals(added, Set.copyOf(nodes.getNodes(5).collectList().block()));
        assertNotNull(nodes.forceNetworkUpdate(Instant.now()).block());
    }

    @Test
    void nodesWithoutNodes_failWithNoNodeAvailable() {
        Nodes nodes = new Nodes(new FixNodesStrategy(new NoopNetworkStatus(), properties));

        // With no node added, getNode fails instead of completing empty.
        assertThrows(NoNodeAvailableException.class, () -> nodes.getNode().block());
    }

    @Test
    void publicNodesStrategy_learnsPeersAndGivesOnlyTheNodesAtTheLatestTick() {
        PublicNodesStrategy strategy = new PublicNodesStrategy(new HealthCheckNetworkStatus(), properties);

        strategy.addNode("127.0.0.1");

        NodeCoreCallsTest.await(() -> strategy.nodes.keySet().containsAll(List.of("127.0.0.2", "127.0.0.3")));
        Set<Node> current = Set.copyOf(strategy.getNodes(3).collectList().block());
        assertEquals(Set.of(strategy.nodes.get("127.0.0.1"), strategy.nodes.get("127.0.0.2")), current);
    }

    @Test
    void healthCheckUpdate_keepsTheHighestTickAgainstAnOlderOne() {
        HealthCheckNetworkStatus status = new HealthCheckNetworkStatus();
        List<Node> nodes = Stream.of("127.0.0.1", "127.0.0.3").map(host -> new Node(host, properties.getPort())).toList();

        TickInfo latest = status.update(nodes).block();

        assertEquals(nodes.getFirst().getTickInfo(), latest);
        assertEquals(latest, status.getTickStatus().block().getTickInfo());
        // An update with only the lagging node returns that node's older tick info, yet the stored
        // status keeps the higher one.
        TickInfo older = status.update(List.of(new Node("127.0.0.3", properties.getPort()))).block();
        assertTrue(older.getTick() < latest.getTick());
        assertEquals(latest, status.getTickStatus().block().getTickInfo());
    }
}
