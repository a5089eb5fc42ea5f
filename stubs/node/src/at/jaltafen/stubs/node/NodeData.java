/*
 * The state that the stand-in node (see StandInNode) starts from, read from one plain data file:
 * one entry a line, a name and its values split by blanks, '#' starting a comment. Identities
 * become public keys, and asset records their 48-byte form.
 */
package at.jaltafen.stubs.node;

import at.jaltafen.api.crypto.IdentityUtil;
import at.jaltafen.api.domain.std.AssetType;
import at.jaltafen.api.util.AssetUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @param balances amounts by hex public key
 * @param assets asset records in universe order
 * @param activeIpos contract index and 8-byte asset name of each active IPO
 * @param ipoBids by contract index, each bid's public key and price
 * @param functionAnswers by contract index, input type and hex input, the answer
 */
record NodeData(short epoch, int initialTick, int tickDuration, String[] peers, long[] logPasscode,
                Map<String, Long> balances, List<byte[]> assets, List<byte[]> activeIpos,
                Map<Integer, List<byte[]>> ipoBids, Map<String, byte[]> functionAnswers) {

    static final int ASSET_SIZE = 48;

    static NodeData read(Path file) throws IOException {
        IdentityUtil identityUtil = new IdentityUtil();
        HexFormat hex = HexFormat.of();
        Map<String, String[]> values = new HashMap<>();
        Map<String, Long> balances = new LinkedHashMap<>();
        List<byte[]> assets = new ArrayList<>();
        List<byte[]> activeIpos = new ArrayList<>();
        Map<Integer, List<byte[]>> ipoBids = new HashMap<>();
        Map<String, byte[]> functionAnswers = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
            switch (words[0]) {
                case "" -> { }
                case "balance" -> balances.put(hex.formatHex(identityUtil.getPublicKeyFromIdentity(words[1])), Long.parseLong(words[2]));
                case "issuance" -> assets.add(asset(identityUtil.getPublicKeyFromIdentity(words[1]), AssetType.ISSUANCE)
                        .put(AssetUtil.nameTo7Bytes(words[2]))
                        .put(Byte.parseByte(words[3]))
                        .put(AssetUtil.unitOfMeasurementTo7Bytes(words[4]))
                        .array());
                case "ownership", "possession" -> assets.add(asset(identityUtil.getPublicKeyFromIdentity(words[1]),
                        words[0].equals("ownership") ? AssetType.OWNERSHIP : AssetType.POSSESSION)
                        .put((byte) 0)
                        .putShort(Short.parseShort(words[2]))
                        .putInt(Integer.parseInt(words[3]))
                        .putLong(Long.parseLong(words[4]))
                        .array());
                case "ipo" -> activeIpos.add(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(Integer.parseInt(words[1]))
                        .put(AssetUtil.nameTo8Bytes(words[2]))
                        .array());
                case "ipoBid" -> ipoBids.computeIfAbsent(Integer.parseInt(words[1]), c -> new ArrayList<>())
                        .add(ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN)
                                .put(identityUtil.getPublicKeyFromIdentity(words[2]))
                                .putLong(Long.parseLong(words[3]))
                                .array());
                case "function" -> functionAnswers.put(functionKey(Integer.parseInt(words[1]), Short.parseShort(words[2]), words[3]),
                        Arrays.copyOf(bytes(words[5]), Integer.parseInt(words[4])));
                default -> values.put(words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        return new NodeData(
                Short.parseShort(values.get("epoch")[0]),
                Integer.parseInt(values.get("initialTick")[0]),
                Integer.parseInt(values.get("tickDuration")[0]),
                values.get("peers"),
                Arrays.stream(values.get("logPasscode")).mapToLong(Long::parseLong).toArray(),
                balances, assets, activeIpos, ipoBids, functionAnswers);
    }

    /**
     * An input or answer of no bytes is written as '-'.
     */
    static String functionKey(int contractIndex, short inputType, String hexInput) {
        return contractIndex + "/" + inputType + "/" + (hexInput.equals("-") ? "" : hexInput.toLowerCase());
    }

    private static byte[] bytes(String hexOrDash) {
        return hexOrDash.equals("-") ? new byte[0] : HexFormat.of().parseHex(hexOrDash);
    }

    private static ByteBuffer asset(byte[] publicKey, AssetType type) {
        return ByteBuffer.allocate(ASSET_SIZE).order(ByteOrder.LITTLE_ENDIAN).put(publicKey).put(type.getCode());
    }
}
