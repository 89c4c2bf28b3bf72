/*
 * Part of the backend stand-in (see BackendServer): the file server. u.jsp takes multipart
 * uploads (file part plus the dir it names), files.page lists or deletes the files of a folder and
 * answers "res=<json>", f?f=/path sends a file back.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class FileServer {

    static void handle(HttpExchange ex, String op, byte[] body, File root) throws IOException {
        Map<String, String> query = BackendServer.form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        if (op.equals("u.jsp")) {
            upload(ex, body, root, query);
        } else if (op.equals("files.page")) {
            Map<String, String> form = BackendServer.form(new String(body, StandardCharsets.UTF_8));
            form.putAll(query);
            File dir = inside(root, form.getOrDefault("path", ""));
            if ("del".equals(form.get("cmd"))) {
                new File(dir, form.getOrDefault("del.name", "")).delete();
            }
            JsonArray res = new JsonArray();
            String[] names = dir.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    JsonObject file = new JsonObject();
                    file.addProperty("name", name);
                    file.addProperty("path", form.getOrDefault("path", ""));
                    res.add(file);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("res", res);
            BackendServer.send(ex, 200, "text/plain; charset=UTF-8", ("res=" + reply).getBytes(StandardCharsets.UTF_8));
        } else if (op.equals("f")) {
            File file = inside(root, query.getOrDefault("f", ""));
            if (file.isFile()) {
                BackendServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                BackendServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The images of a folder, in name order, with their sizes (0 for a file that is no image). */
    static JsonArray images(File root, String dir) {
        JsonArray imgs = new JsonArray();
        String[] names = new File(root, dir).list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        for (String name : names) {
            JsonObject img = new JsonObject();
            img.addProperty("name", dir + name);
            try {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(root, dir + name));
                img.addProperty("width", image.getWidth());
                img.addProperty("height", image.getHeight());
            } catch (Exception notAnImage) {
                img.addProperty("width", 0);
                img.addProperty("height", 0);
            }
            imgs.add(img);
        }
        return imgs;
    }

    /** A multipart body: text parts are fields, the part with a filename is the file. */
    private static void upload(HttpExchange ex, byte[] body, File root, Map<String, String> query) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            BackendServer.send(ex, 400, "text/plain", "3".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>(query);
        String fileName = null;
        byte[] data = null;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (file != null) {
                fileName = file;
                data = content;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        if (data == null) {
            BackendServer.send(ex, 400, "text/plain", "3".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String dir = fields.getOrDefault("dir", fields.getOrDefault("path", ""));
        String name = fields.getOrDefault("fileName", fileName);
        File target = inside(root, dir + "/" + URLDecoder.decode(name, StandardCharsets.UTF_8));
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), data);
        BackendServer.send(ex, 200, "text/plain; charset=UTF-8", "1".getBytes(StandardCharsets.UTF_8));
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A path below the root; ".." parts are dropped so no request leaves it. */
    private static File inside(File root, String path) {
        File file = root;
        for (String part : path.split("/")) {
            if (!part.isEmpty() && !part.equals("..") && !part.equals(".")) {
                file = new File(file, part);
            }
        }
        return file;
    }
}
