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

    public static Servers start() throws Exception {
        Servers servers = new Servers();
        int port = java.net.URI.create(Config.URL).getPort();
        File root = new File(System.getProperty("servers.root", "..")).getAbsoluteFile();
        servers.backend = new BackendServer(port, new File(root, "stubs/servers/seed"),
                java.nio.file.Files.createTempDirectory("backend-files").toFile()).start();
        return servers;
    }

    public void stop() {
        backend.stop();
    }
}
