package com.tencent.faceid.config;

/**
 * The face-identity service's host (and port), a setting: the system property faceid.host,
 * else this machine.
 */
public class ServerConstance {

    public static String getServerHost() {
        return System.getProperty("faceid.host", "127.0.0.1:18443");
    }
}
