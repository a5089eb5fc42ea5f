/*
 * Example: sends a transfer through a node and shows both entities once the node has it.
 * Usage: node-address seed destination-identity amount (the node listens on port 21841).
 */
package at.jaltafen.example;

import at.jaltafen.api.crypto.IdentityUtil;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.response.Entity;
import at.jaltafen.api.domain.std.response.TickInfo;
import at.jaltafen.api.network.Node;
import at.jaltafen.api.network.Nodes;
import at.jaltafen.api.service.TransactionService;

import reactor.core.publisher.Mono;

public class TransferExample {

    /**
     * Expects four arguments: node address, seed, destination identity and amount. Fewer arguments
     * throw ArrayIndexOutOfBoundsException, and an amount that is not a long throws
     * NumberFormatException.
     */
    public static void main(String[] args) throws InterruptedException {
        String seed = args[1];
        String destination = args[2];
        long amount = Long.parseLong(args[3]);

        Nodes nodes = new Nodes();
        nodes.addNode(args[0]);
        Node node = nodes.getNode().block();

        IdentityUtil identityUtil = new IdentityUtil();
        // Goes from seed to subseed to private key to public key. IdentityUtil throws on a seed
        // that is not 55 lower case letters.
        byte[] source = identityUtil.getPublicKeyFromPrivateKey(identityUtil.getPrivateKeyFromSubSeed(identityUtil.getSubSeedFromSeed(seed)));
        byte[] target = identityUtil.getPublicKeyFromIdentity(destination);

        TickInfo tickInfo = node.getCurrentTickInfo().block();
        System.out.println("Tick info: " + tickInfo);
        Entity before = node.getEntity(Mono.just(source)).block();
        System.out.println("Source: " + before);

        // Sets the transaction's tick five ticks past the tick the node reported, so a reported
        // tick of 1000 gives 1005.
        SignedTransaction transfer = new TransactionService().createTransaction(tickInfo.getTick() + 5, seed, destination, amount);
        node.broadcastTransaction(Mono.just(transfer)).block();
        System.out.println("Sent transaction " + transfer.getTransactionHash() + " for tick " + transfer.getTransaction().getTick());

        // Polls up to 20 times, 500 ms apart, for about ten seconds in all. The transfer counts as
        // seen once the source's outgoing transfer count differs from the count read before the
        // broadcast.
        for (int i = 0; i < 20; i++) {
            Entity after = node.getEntity(Mono.just(source)).block();
            if (after.getNumberOfOutgoingTransfers() != before.getNumberOfOutgoingTransfers()) {
                System.out.println("Source: " + after);
                System.out.println("Destination: " + node.getEntity(Mono.just(target)).block());
                return;
            }
            Thread.sleep(500);
        }
        System.out.println("The node does not show the transfer.");
    }
}
