/*
 * Remove-bid request whose transaction payload is just the wrapped order data's bytes, tagged with
 * the QX remove-bid procedure code.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.domain.qx.Qx;

import lombok.Builder;

@Builder
public record QxRemoveBidOrder(QxAssetOrderData orderData) implements QxAssetOrder {

    @Override
    public byte[] toBytes() {
        return orderData.toBytes();
    }

    @Override
    public short getInputType() {
        return Qx.Procedure.QX_REMOVE_BID_ORDER.getCode();
    }
}
