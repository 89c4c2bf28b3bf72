/*
 * Stand-in for the face-identity service, which can't be had here. HTTPS on 127.0.0.1 at the port
 * of the face-identity client's host setting (ServerConstance, faceid.host), with a key and a
 * self-signed certificate made at the run's start, which the run trusts. It answers the client's
 * four calls (/face/livegetfour, idcardlivedetectfour, livedetectfour, idcardcompare): it checks
 * the Authorization signature against the account's keys, issues and remembers the 4-digit
 * lip-language codes, and judges ID numbers and names against the identities it knows (the "face"
 * part of seed/identity.json). It can't see or hear a video: a video part with content passes as a
 * live face reading an issued code.
 */
package stubs.face;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class FaceServer {

    private static final String PASSWORD = "stand-in";
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static File keystore;

    private final JsonObject account;
    private final Set<String> codes = Collections.synchronizedSet(new HashSet<>());
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService threads = Executors.newFixedThreadPool(4);
    private final HttpsServer https;

    public FaceServer(int port, File seed) throws Exception {
        account = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), UTF_8)).getAsJsonObject().getAsJsonObject("face");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/face/", this::handle);
        https.setExecutor(threads);
    }

    public FaceServer start() {
        https.start();
        return this;
    }

    public void stop() {
        https.stop(0);
        threads.shutdownNow();
    }

    /**
     * Makes the run's key and certificate once (keytool), and has the run trust them: the trust
     * store, and the device's check of the server's name, which a desktop JVM lacks (its default
     * HostnameVerifier refuses every host; Robolectric sets its own before each test).
     */
    private static synchronized File keystore() throws Exception {
        if (keystore == null) {
            File file = File.createTempFile("face-stand-in", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "face", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keystore = file;
        }
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultHostnameVerifier(FaceServer::verify);
        return keystore;
    }

    /** The host named (its port left off) must be one of the certificate's names. */
    private static boolean verify(String host, SSLSession session) {
        try {
            String name = host.replaceFirst(":\\d+$", "");
            for (List<?> san : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames()) {
                if (name.equals(san.get(1))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // not verified
        }
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            reply = answer(ex.getRequestURI().getPath().substring("/face/".length()), form(ex),
                    ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Exception e) {
            reply = result(-1, String.valueOf(e), new JsonObject());
        }
        byte[] body = reply.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request's fields, from a JSON or a multipart body; a file part's value is its bytes as ISO-8859-1. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new HashMap<>();
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceFirst(".*boundary=", "").replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(part);
                if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
                    String value = part.substring(head + 4, part.length() - 2);
                    fields.put(name.group(1), part.substring(0, head).contains("filename=") ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> field : new JsonParser().parse(new String(body.getBytes(ISO_8859_1), UTF_8)).getAsJsonObject().entrySet()) {
                fields.put(field.getKey(), field.getValue().getAsString());
            }
        }
        return fields;
    }

    private JsonObject answer(String op, Map<String, String> f, String sign) throws Exception {
        if (!signed(sign, f.get("appid"), f.get("bucket"))) {
            return result(-1, "signature invalid", new JsonObject());
        }
        JsonObject data = new JsonObject();
        int identity = identity(f.get("idcard_number"), f.get("idcard_name"));
        switch (op) {
            case "livegetfour":
                String code = String.format("%04d", random.nextInt(10000));
                codes.add(code);
                data.addProperty("validate_data", code);
                return result(0, "OK", data);
            case "idcardlivedetectfour":
                if (identity == -5806 || identity == -5803) {
                    return result(identity, identity == -5806 ? "idcard number or name wrong" : "name does not match the idcard number", data);
                }
                live(data, identity == -5804 ? -5804 : live(f));
                return result(0, "OK", data);
            case "livedetectfour":
                live(data, live(f));
                if (!"true".equals(f.get("compare_flag")) || empty(f.get("card"))) {
                    data.remove("compare_status");
                    data.remove("compare_msg");
                    data.remove("sim");
                }
                return result(0, "OK", data);
            case "idcardcompare":
                if (identity != 0) {
                    return result(identity, "idcard number or name invalid", data);
                }
                if (empty(f.get("url")) && empty(f.get("image"))) {
                    return result(-1, "image missing", data);
                }
                data.addProperty("session_id", f.containsKey("session_id") ? f.get("session_id") : "");
                data.addProperty("similarity", 90.0);
                return result(0, "OK", data);
            default:
                return result(-1, "unknown operation " + op, data);
        }
    }

    /** Base64(HMAC-SHA1(secret key, plain) + plain), plain "a=appid&b=bucket&k=secret id&e=expiry&t=..&r=..&f=". */
    private boolean signed(String sign, String appid, String bucket) throws Exception {
        byte[] all;
        try {
            all = Base64.getDecoder().decode(String.valueOf(sign));
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (all.length <= 20) {
            return false;
        }
        String plain = new String(all, 20, all.length - 20, UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            p.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(str("secretKey").getBytes(UTF_8), "HmacSHA1"));
        byte[] hmac = new byte[20];
        System.arraycopy(all, 0, hmac, 0, 20);
        return MessageDigest.isEqual(hmac, mac.doFinal(plain.getBytes(UTF_8))) && str("secretId").equals(p.get("k"))
                && str("appid").equals(p.get("a")) && str("appid").equals(appid)
                && str("bucket").equals(p.get("b")) && str("bucket").equals(bucket)
                && p.getOrDefault("e", "").matches("\\d+") && Long.parseLong(p.get("e")) > System.currentTimeMillis() / 1000;
    }

    /** 0 for a known person, -5804 for a number that is no valid ID number, -5806 for an unknown one, -5803 for a wrong name. */
    private int identity(String number, String name) {
        number = String.valueOf(number).toUpperCase();
        if (!number.matches("\\d{17}[\\dX]")) {
            return -5804;
        }
        try {
            LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return -5804;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != number.charAt(17)) {
            return -5804;
        }
        for (JsonElement person : account.getAsJsonArray("identities")) {
            if (number.equals(person.getAsJsonObject().get("idcard_number").getAsString())) {
                return person.getAsJsonObject().get("idcard_name").getAsString().equals(name) ? 0 : -5803;
            }
        }
        return -5806;
    }

    /** -5009 when no video came (no face to see), -5008 when the digits are none it issued, else 0. */
    private int live(Map<String, String> f) {
        return empty(f.get("video")) ? -5009 : codes.contains(f.get("validate_data")) ? 0 : -5008;
    }

    private static void live(JsonObject data, int status) {
        data.addProperty("live_status", status);
        data.addProperty("live_msg", status == 0 ? "OK" : "live detection failed");
        if (status == 0) {
            data.addProperty("compare_status", 0);
            data.addProperty("compare_msg", "OK");
            data.addProperty("sim", 90);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private String str(String field) {
        return account.get(field).getAsString();
    }

    private static JsonObject result(int code, String message, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", data);
        return result;
    }
}
