/*
 * Remove-ask request whose transaction payload is just the wrapped order data's bytes, tagged with
 * the QX remove-ask procedure code.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.domain.qx.Qx;

import lombok.Builder;

@Builder
public record QxRemoveAskOrder(QxAssetOrderData orderData) implements QxAssetOrder {

    @Override
    public byte[] toBytes() {
        return orderData.toBytes();
    }

    @Override
    public short getInputType() {
        return Qx.Procedure.QX_REMOVE_ASK_ORDER.getCode();
    }
}
