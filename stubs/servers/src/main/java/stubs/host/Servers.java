/*
 * Starts the stand-in servers on this machine for the host and the tests, on the ports that the
 * app's settings name (Config.URL's port for the backend).
 */
package stubs.host;

import com.tallavan.travel.config.Config;

import java.io.File;

import stubs.backend.BackendServer;

public class Servers {

    public BackendServer backend;
    public stubs.chat.ChatServer chat;
    public stubs.face.FaceServer face;

    public static Servers start() throws Exception {
        Servers servers = new Servers();
        int port = java.net.URI.create(Config.URL).getPort();
        File root = new File(System.getProperty("servers.root", "..")).getAbsoluteFile();
        servers.backend = new BackendServer(port, new File(root, "stubs/servers/seed"),
                java.nio.file.Files.createTempDirectory("backend-files").toFile()).start();
        servers.face = new stubs.face.FaceServer(java.net.URI.create("https://" + com.tencent.faceid.config.ServerConstance.getServerHost()).getPort(),
                new File(root, "stubs/servers/seed/identity.json")).start();
        servers.chat = new stubs.chat.ChatServer("127.0.0.1", com.tallavan.travel.receiver.IceService.PORT);
        return servers;
    }

    /**
     * For tests: the settings (travel.server, chat.port, faceid.host) take ports that are free on this
     * machine, unless they are set already, so that runs side by side don't meet. Call it before
     * the app reads its settings.
     */
    public static void takeFreePorts() {
        if (System.getProperty("travel.server") == null) {
            System.setProperty("travel.server", "http://127.0.0.1:" + freePort() + "/");
        }
        if (System.getProperty("chat.port") == null) {
            System.setProperty("chat.port", String.valueOf(freePort()));
        }
        if (System.getProperty("faceid.host") == null) {
            System.setProperty("faceid.host", "127.0.0.1:" + freePort());
        }
    }

    private static int freePort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        backend.stop();
        chat.stop();
        face.stop();
    }
}
