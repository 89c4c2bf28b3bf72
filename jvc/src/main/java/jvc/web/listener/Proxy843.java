package jvc.web.listener;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jvc.util.net.SecurityXMLServer;

public class Proxy843 implements ServletContextListener {
    private final SecurityXMLServer server = new SecurityXMLServer();
    private Thread starter;

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        starter.interrupt();
        try {
            // A bind under way ends first, so the server it opens is the one stopped.
            starter.join();
            server.stop();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean start843Server() {
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        // Tries again every 10 seconds while the port is taken, on its own thread, so that the
        // application starts meanwhile.
        starter = new Thread("Proxy843") {
            public void run() {
                while (!start843Server()) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        starter.setDaemon(true);
        starter.start();
    }

}
