/*
 * Part of the backend stand-in (see BackendServer): one request's parameters and its reply
 * envelope {code, message, msg, data, ...}.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    public final Store store;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The body of a JSON REST call. */
    public JsonElement json;
    public String token;
    private final JsonObject reply = new JsonObject();

    Call(Store store) {
        this.store = store;
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A new row holding the named parameters of the call. */
    public JsonObject row(String... names) {
        JsonObject row = new JsonObject();
        for (String name : names) {
            row.addProperty(name, param(name));
        }
        return row;
    }

    /** Metres between the call's place (latitude, longitude) and the given one; -1 when either is unknown. */
    public double metres(String latitude, String longitude) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(param("latitude"))), lat2 = Math.toRadians(Double.parseDouble(latitude));
            double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(longitude) - Double.parseDouble(param("longitude")));
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(a));
        } catch (RuntimeException unknown) {
            return -1;
        }
    }

    public void reply(String code, String message, Object data) {
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("msg", message);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : BackendServer.GSON.toJsonTree(data));
    }

    /** Success of an action/cmd command. */
    public void ok(Object data) {
        reply("1", "成功", data);
    }

    /** Success of a REST command. */
    public void restOk(Object data) {
        reply("2000", "成功", data);
    }

    public void fail(String code, String message) {
        reply(code, message, null);
    }

    /** A field beside data at the top of the envelope (status, payMap). */
    public void top(String name, Object value) {
        reply.add(name, BackendServer.GSON.toJsonTree(value));
    }

    String replyText() {
        return reply.toString();
    }
}
