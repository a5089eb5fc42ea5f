/*
 * Transfer-share transaction payload whose bytes come entirely from the wrapped transfer data. The
 * amount field is carried beside it and is not part of those bytes.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.domain.TransactionExtraData;
import at.jaltafen.api.domain.qx.Qx;

import java.util.Objects;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
public class QxTransferAssetOrder implements TransactionExtraData {

    /**
     * Used whenever the builder leaves amount unset.
     */
    @Builder.Default
    private final long amount = 100;
    private final QxTransferAssetData transferAssetData;

    @Override
    public short getInputType() {
        return Qx.Procedure.QX_TRANSFER_SHARE.getCode();
    }

    @Override
    public byte[] toBytes() {
        // Fails with NullPointerException when no transfer data was set.
        return Objects.requireNonNull(transferAssetData).toBytes();
    }
}
