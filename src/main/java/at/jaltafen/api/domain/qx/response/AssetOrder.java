/*
 * Parses a little-endian list of 48-byte order records into AssetOrder objects. It reads records
 * one after another until it meets an empty record or reaches the count limit. The public entry
 * point is getAssetOrders, which shares one buffer with fromBytes so each call advances to the
 * next record.
 */
package at.jaltafen.api.domain.qx.response;

import at.jaltafen.api.util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
public class AssetOrder {
    public static final int ORDER_COUNT = 256;
    /**
     * Each record is 32 + 8 + 8 = 48 bytes.
     */
    public static final int ORDER_SIZE_BYTES = 32 + 8 + 8; // entity + price + numberOfShares

    private final byte[] entity;
    private final long price;
    private final long numberOfShares;

    /**
     * At most ORDER_COUNT - 1 = 255 orders are returned. With 256 non-empty records, the loop adds
     * 255 and stops without adding the 256th. A first record with an all-zero entity yields an
     * empty list.
     */
    public static List<AssetOrder> getAssetOrders(byte[] input) {
        ByteBuffer buffer = ByteBuffer.wrap(input);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        List<AssetOrder> assetOrders = new ArrayList<>(ORDER_COUNT);
        AssetOrder assetOrder = fromBytes(buffer);
        while (!assetOrder.isEmpty() && assetOrders.size() < ORDER_COUNT - 1) {
            assetOrders.add(assetOrder);
            assetOrder = fromBytes(buffer);
        }

        return assetOrders;
    }

    private static AssetOrder fromBytes(ByteBuffer buffer) {
        return AssetOrder.builder()
                .entity(BufferUtil.getByteArray(buffer, 32))
                .price(buffer.getLong())
                .numberOfShares(buffer.getLong())
                .build();
    }

    public boolean isEmpty() {
        // Only the entity decides emptiness: a missing or all-zero 32-byte entity counts as empty
        // whatever the price and share count.
        return ArrayUtils.isEmpty(entity) || Arrays.equals(entity, new byte[32]);
    }

    @Override
    public String toString() {
        return "AssetOrder(entity=" + ((entity == null) ? null : Hex.encodeHexString(entity)) + ", price="
                + price + ", numberOfShares=" + numberOfShares + ")";
    }
}
