package jvc.web.listener;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jvc.util.net.SecurityXMLServer;

public class Proxy843 implements ServletContextListener {

    @Override
    public void contextDestroyed(ServletContextEvent event) {
    }

    private boolean start843Server() {
        try {
            new SecurityXMLServer().start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        while (!start843Server()) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
