/*
 * Callback that receives the host strings a node learned from peer exchange.
 */
package at.jaltafen.api.network;

public interface PeerListener {

    void publishPeers(String[] hosts);
}
