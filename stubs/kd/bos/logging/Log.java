/*
 * Stand-in for the host platform's Log, handing each line on to SLF4J.
 */
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void warn(String message, Throwable thr) {
        logger.warn(message, thr);
    }
}
