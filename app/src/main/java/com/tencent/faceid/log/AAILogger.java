package com.tencent.faceid.log;

import org.slf4j.Logger;

/**
 * Writes the SDK's log lines through the logger it is given.
 */
public class AAILogger {

    public static void info(Logger logger, String format, Object... args) {
        logger.info(format, args);
    }

    public static void debug(Logger logger, String format, Object... args) {
        logger.debug(format, args);
    }

    public static void warn(Logger logger, String format, Object... args) {
        logger.warn(format, args);
    }

    public static void error(Logger logger, String format, Object... args) {
        logger.error(format, args);
    }
}
