package com.tencent.faceid.config;

/**
 * <b>All config is global and is recommended to be set when initializing application</b>
 *
 */
public class ClientConfiguration {

    /**
     * Maximum concurrent faceid task, by default is 5, maximum value cannot exceed 10.
     */
    private static int maxTaskConcurrentNumber = 5;

    /**
     * Http connection timeout in millisecond, by default is 30s.
     */
    private static int httpConnectTimeout = 30 * 1000;

    /**
     * Http read timeout in millisecond, by default is 160s.
     */
    private static int httpReadTimeout  = 160 * 1000;

    /**
     * Http write timeout in millisecond, by default is 160s.
     */
    private static int httpWriteTimeout = 160 * 1000;

    /** Whether the development environment is used. */
    private static boolean isDev = false;

    public static int getMaxTaskConcurrentNumber() {
        return maxTaskConcurrentNumber;
    }

    /**
     * Set maximum concurrent faceid tasks; values outside 1..10 are ignored.
     */
    public static void setMaxTaskConcurrentNumber(int number) {
        // Out-of-range values are dropped without error, so 0 or 11 keeps the current value, which
        // is 5 by default.
        if (number > 0 && number <= 10) {
            maxTaskConcurrentNumber = number;
        }
    }

    public static int getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    public static void setHttpConnectTimeout(int httpConnectTimeout) {
        // Values of 500 ms or less are ignored: 500 keeps the 30000 default, while 501 replaces
        // it. The read and write setters follow the same rule.
        if (httpConnectTimeout > 500) {
            ClientConfiguration.httpConnectTimeout = httpConnectTimeout;
        }
    }

    public static int getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public static void setHttpReadTimeout(int httpReadTimeout) {
        if (httpReadTimeout > 500) {
            ClientConfiguration.httpReadTimeout = httpReadTimeout;
        }
    }

    public static int getHttpWriteTimeout() {
        return httpWriteTimeout;
    }

    public static void setHttpWriteTimeout(int httpWriteTimeout) {
        if (httpWriteTimeout > 500) {
            ClientConfiguration.httpWriteTimeout = httpWriteTimeout;
        }
    }

    public static boolean isDev() {
        return isDev;
    }

    /**
     * Static, so the setting holds for every client in the process.
     */
    public static void setIsDev(boolean isDev) {
        ClientConfiguration.isDev = isDev;
    }

    /**
     * Only static members; never instantiated.
     */
    private ClientConfiguration() {

    }

}
