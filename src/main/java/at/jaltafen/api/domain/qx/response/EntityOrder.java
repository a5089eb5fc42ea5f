/*
 * Parses a little-endian list of 56-byte order records, each naming an issuer, an asset and a
 * price and share count, into EntityOrder objects. getEntityOrders pulls records from one shared
 * buffer through fromBytes until it reaches an empty record or the count limit. The asset name is
 * kept as raw bytes and converted to text only for display.
 */
package at.jaltafen.api.domain.qx.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;

@Slf4j
@Getter
@EqualsAndHashCode
@Builder
public class EntityOrder {

    public static final int ORDER_COUNT = 256;
    /**
     * Each record is 32 + 8 + 8 + 8 = 56 bytes.
     */
    public static final int ORDER_SIZE_BYTES = 32 + 8 + 8 + 8; // issuer + assetName + price + numberOfShares

    private final byte[] issuer;
    private final byte[] assetName;
    private final long price;
    private final long numberOfShares;

    /**
     * Returns at most 255 orders, ORDER_COUNT - 1. Reading stops at the first record that isEmpty
     * judges empty.
     */
    public static List<EntityOrder> getEntityOrders(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        List<EntityOrder> entityOrders = new ArrayList<>(ORDER_COUNT);
        EntityOrder entityOrder = fromBytes(buffer);
        while (!entityOrder.isEmpty() && entityOrders.size() < ORDER_COUNT - 1) {
            entityOrders.add(entityOrder);
            entityOrder = fromBytes(buffer);
        }

        return entityOrders;
    }

    private static EntityOrder fromBytes(ByteBuffer buffer) {
        return EntityOrder.builder()
                .issuer(BufferUtil.getByteArray(buffer, 32))
                .assetName(BufferUtil.getByteArray(buffer, 8))
                .price(buffer.getLong())
                .numberOfShares(buffer.getLong())
                .build();
    }

    public boolean isEmpty() {
        // Unlike AssetOrder, emptiness ignores the issuer. A zero price, a zero share count, or a
        // missing or all-zero name ends the list.
        return price == 0 || numberOfShares == 0 || ArrayUtils.isEmpty(assetName) || Arrays.equals(assetName, new byte[8]);
    }

    @Override
    public String toString() {
        return "EntityOrder{" +
                "issuer=" + ((issuer == null) ? null : Hex.encodeHexString(issuer)) +
                ", assetName=" + getAssetNameString() +
                ", price=" + price +
                ", numberOfShares=" + numberOfShares +
                '}';
    }

    public String getAssetNameString() {
        // Decodes as ASCII, then trim drops padding characters at or below space, including NULs.
        // For example, "QX" followed by six zero bytes gives "QX".
        return (assetName == null) ? "" : new String(assetName, StandardCharsets.US_ASCII).trim();
    }
}
