/*
 * Part of the backend stand-in (see BackendServer): the data it keeps. Tables of JSON rows,
 * seeded from the seed folder's files with the catalogue the real server would own; what the app sends is
 * added to them.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

    /** Settings and single objects from the seed (e.g. "config"). */
    public final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Issued REST tokens: token -> unionid. */
    public final Map<String, String> tokens = new HashMap<>();
    private long nextId = 1000;

    /** Reads every *.json file of the seed folder: its "tables" rows and its other fields. */
    Store(File seedDir) throws IOException {
        seed = new JsonObject();
        File[] files = seedDir == null ? null : seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            JsonObject one = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : one.entrySet()) {
                if (!field.getKey().equals("tables")) {
                    seed.add(field.getKey(), field.getValue());
                    continue;
                }
                for (Map.Entry<String, JsonElement> table : field.getValue().getAsJsonObject().entrySet()) {
                    List<JsonObject> rows = table(table.getKey());
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    public List<JsonObject> find(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    /** The first row whose field equals value, or null. */
    public JsonObject first(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The time now, as the backend writes it in rows. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String str(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** One page of rows, pageNo counted from 1 (a missing or bad value means the first page). */
    public static List<JsonObject> page(List<JsonObject> rows, String pageNo, String pageSize) {
        int no = parse(pageNo, 1), size = parse(pageSize, 10);
        int from = Math.max(0, (no - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
