/*
 * Fixed 56-byte little-endian layout of a Qx order: issuer key, 8-byte asset name, price and
 * number of shares.
 */
package at.jaltafen.api.domain.qx.request;

import at.jaltafen.api.util.AssetUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class QxAssetOrderData {

    public static final short SIZE = 32 + 8 + 8 + 8;

    byte[] issuer;
    String assetName;
    long price;
    long numberOfShares;

    public byte[] toBytes() {
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(issuer)
                .put(AssetUtil.nameTo8Bytes(assetName))
                .putLong(price)
                .putLong(numberOfShares)
                .array();
    }
}
