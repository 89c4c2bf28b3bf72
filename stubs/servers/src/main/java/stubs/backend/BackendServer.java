/*
 * Stand-in for the app's backend server, which can't be had here. It speaks the app's protocol on
 * 127.0.0.1: encrypted action/cmd POSTs to the API root (form field d: DES, checked by its md5
 * checkCode), REST calls under rest/ with the token header, and the file server under fileserver/
 * (u.jsp uploads, files.page list/del, f?f= downloads). Each command does its work on the data the
 * Store keeps; the commands are registered by the *Commands classes beside this one.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BackendServer {

    /** The protocol's key, IV and salt, as the app's GsonRequest uses them. */
    static final String DES_KEY = "YOUR_DES_KEY", DES_IV = "YOUR_DES_IV", SIGN_SALT = "YOUR_SIGN_SALT";

    /** A command: reads the call and answers through it. */
    public interface Command {
        void run(Call call) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final Map<String, Command> commands = new HashMap<>();
    private final HttpServer http;
    private final File files;

    public BackendServer(int port, File seedDir, File filesDir) throws IOException {
        store = new Store(seedDir);
        files = filesDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        StartCommands.register(this);
        SignInCommands.register(this);
        InsuranceCommands.register(this);
        MomentsCommands.register(this);
        InquiryCommands.register(this);
        ChatCommands.register(this);
        IdentityCommands.register(this);
        MyCommands.register(this);
        MarketCommands.register(this);
    }

    public void register(String name, Command command) {
        commands.put(name, command);
    }

    /** The file server's folder. */
    public File files() {
        return files;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the raw text: a path that starts "//" (BASE_URL + "/rest/...") is not read as a host
            String path = URLDecoder.decode(ex.getRequestURI().toString().replaceFirst("\\?.*", ""), StandardCharsets.UTF_8)
                    .replaceAll("/+", "/");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/fileserver/")) {
                FileServer.handle(ex, path.substring("/fileserver/".length()), body, files);
            } else if (path.startsWith("/rest/")) {
                rest(ex, path.substring(1), body);
            } else if (path.equals("/")) {
                encrypted(ex, body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** action/cmd: the only form field is d, the DES text of "k=v&...&checkCode=md5". */
    private void encrypted(HttpExchange ex, byte[] body) throws Exception {
        String d = form(new String(body, StandardCharsets.UTF_8)).get("d");
        Call call = new Call(store);
        if (d == null) {
            call.fail("-1", "缺少参数");
        } else {
            String plain = new String(des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(d)), StandardCharsets.UTF_8);
            int at = plain.lastIndexOf("&checkCode=");
            String signed = at < 0 ? plain : plain.substring(0, at);
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : signed.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            call.params.putAll(params);
            if (at < 0 || !md5(signed + SIGN_SALT).equals(plain.substring(at + "&checkCode=".length()))) {
                call.fail("-1", "校验失败");
            } else if (!sorted(signed)) {
                call.fail("-1", "参数未排序");
            } else {
                dispatch(params.get("action") + "/" + params.get("cmd"), call);
            }
        }
        byte[] reply = Base64.getEncoder().encode(des(Cipher.ENCRYPT_MODE, call.replyText().getBytes(StandardCharsets.UTF_8)));
        send(ex, 200, "text/plain; charset=UTF-8", reply);
    }

    /** rest/...: a form or a JSON body, with the token header that rest/Token/create issues. */
    private void rest(HttpExchange ex, String path, byte[] body) throws Exception {
        String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Call call = new Call(store);
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            call.json = new JsonParser().parse(text.isEmpty() ? "null" : text);
        } else {
            call.params.putAll(form(text));
        }
        call.token = ex.getRequestHeaders().getFirst("token");
        if (!name.equals("rest/Token/create") && (call.token == null || !store.tokens.containsKey(call.token))) {
            call.reply("5003", "token失效", null);
        } else {
            dispatch(name, call);
        }
        send(ex, 200, "application/json; charset=UTF-8", call.replyText().getBytes(StandardCharsets.UTF_8));
    }

    private void dispatch(String name, Call call) throws Exception {
        Command command = commands.get(name);
        if (command == null) {
            call.fail("-1", "unknown command " + name);
            return;
        }
        synchronized (store) {
            command.run(call);
        }
    }

    /** The app sorts the "k=v" strings before signing; a request out of order is not its own. */
    private static boolean sorted(String signed) {
        List<String> pairs = new ArrayList<>(List.of(signed.split("&")));
        List<String> copy = new ArrayList<>(pairs);
        Collections.sort(copy);
        return copy.equals(pairs);
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(DES_IV.substring(0, 8).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    /** A WeChat pay request for the prepay id, signed as WeChat checks one: md5 of its fields in key order, then the key. */
    static JsonObject wxPay(String appId, String partnerId, String prepayId, String key) throws Exception {
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", appId);
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("partnerid", partnerId);
        pay.addProperty("prepayid", prepayId);
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String field : pay.keySet()) {
            signed.append(field).append('=').append(Store.str(pay, field)).append('&');
        }
        pay.addProperty("sign", md5(signed + "key=" + key).toUpperCase());
        return pay;
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server: java stubs.backend.BackendServer [port] [seed folder] [files dir]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/servers/seed");
        File dir = new File(args.length > 2 ? args[2] : "target/backend-files");
        BackendServer server = new BackendServer(port, seed, dir).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
