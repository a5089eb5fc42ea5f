/*
 * The state that the stand-in node (see StandInNode) starts from, read from one plain data file:
 * one entry a line, a name and its values split by blanks, '#' starting a comment.
 */
package at.jaltafen.stubs.node;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

record NodeData(short epoch, int initialTick, int tickDuration, String[] peers, long[] logPasscode,
                Map<String, Long> balances) {

    static NodeData read(Path file) throws IOException {
        Map<String, String[]> values = new LinkedHashMap<>();
        Map<String, Long> balances = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
            switch (words[0]) {
                case "" -> { }
                case "balance" -> balances.put(words[1], Long.parseLong(words[2]));
                default -> values.put(words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        return new NodeData(
                Short.parseShort(values.get("epoch")[0]),
                Integer.parseInt(values.get("initialTick")[0]),
                Integer.parseInt(values.get("tickDuration")[0]),
                values.get("peers"),
                Arrays.stream(values.get("logPasscode")).mapToLong(Long::parseLong).toArray(),
                balances);
    }
}
