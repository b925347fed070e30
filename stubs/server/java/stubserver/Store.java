// Stand-in for the app's backend server (the real server can't be had): the in-memory state of
// the stub server, seeded from /seed.json on every start. Tables are lists of Gson JsonObjects.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Keeps named tables of JSON rows in memory, filled from the seed resource by load, which rewrites
 * "{base}" and relative-day strings in each row. Each table's last id starts as the highest id
 * found in the seed, and insert hands out that value plus one. Lookups (byId, where, first, count)
 * scan rows in list order, so byId returns the first row with a matching id. Field helpers read
 * values as text or int, falling back to "" or 0. Store itself has no locking; StubServer locks on
 * the store around each API call.
 */
final class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seed strings "+30d" / "-3d 10:00:00" are dates relative to the day the server starts. */
    private static final Pattern RELATIVE_DAY = Pattern.compile("^([+-]\\d+)d(\\s.*)?$");

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    /** phone -> {code, expiry millis} of the last captcha sent to that phone. */
    final Map<String, String[]> captchas = new HashMap<>();

    /** Reads /seed.json from the class path; "{base}" in strings becomes the server's address. */
    static Store load(String base) {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json not found on the class path root");
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                if (!table.getValue().isJsonArray()) {
                    continue;
                }
                List<JsonObject> rows = store.table(table.getKey());
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        JsonObject row = resolve(e.getAsJsonObject(), base);
                        rows.add(row);
                        store.lastIds.merge(table.getKey(), i(row, "id"), Math::max);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        return store;
    }

    private static JsonObject resolve(JsonObject row, String base) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : row.entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String text = v.getAsString().replace("{base}", base);
                Matcher m = RELATIVE_DAY.matcher(text);
                if (m.matches()) {
                    text = LocalDate.now().plusDays(Long.parseLong(m.group(1))).format(DAY)
                            + (m.group(2) == null ? "" : m.group(2));
                }
                v = new JsonPrimitive(text);
            }
            out.add(f.getKey(), v);
        }
        return out;
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject byId(String table, int id) {
        for (JsonObject row : table(table)) {
            if (i(row, "id") == id) {
                return row;
            }
        }
        return null;
    }

    JsonObject byId(String table, String id) {
        int n = toInt(id, Integer.MIN_VALUE);
        return n == Integer.MIN_VALUE ? null : byId(table, n);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    int count(String table, Predicate<JsonObject> test) {
        int n = 0;
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                n++;
            }
        }
        return n;
    }

    /** Gives the row the next id of its table and a createTime, and stores it. */
    JsonObject insert(String table, JsonObject row) {
        int id = lastIds.merge(table, 1, Integer::sum);
        row.addProperty("id", id);
        if (!row.has("createTime")) {
            row.addProperty("createTime", now());
        }
        table(table).add(row);
        return row;
    }

    void removeIf(String table, Predicate<JsonObject> test) {
        table(table).removeIf(test);
    }

    // ---- field helpers -------------------------------------------------------------------

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The field as text: "" when missing or null; integral numbers without a decimal part. */
    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && !Double.isInfinite(d)) {
                    return Long.toString((long) d);
                }
            }
            return p.getAsString();
        }
        return e.toString();
    }

    /** The field as an int: 0 when missing or not a number. */
    static int i(JsonObject o, String key) {
        return toInt(s(o, key), 0);
    }

    static int toInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean isInt(String text) {
        return toInt(text, Integer.MIN_VALUE) != Integer.MIN_VALUE;
    }

    /** Newest first: rows are created with rising ids. */
    static final Comparator<JsonObject> NEWEST = (a, b) -> Integer.compare(i(b, "id"), i(a, "id"));

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }
}
