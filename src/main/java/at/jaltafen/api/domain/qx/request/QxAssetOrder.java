/*
 * A Qx order procedure: its input bytes and its procedure code as the transaction's input type.
 */
package at.jaltafen.api.domain.qx.request;

public interface QxAssetOrder {

    byte[] toBytes();

    short getInputType();
}
