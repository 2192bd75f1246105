package com.torretix.products.gateway.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Hands out the gateway's debug and audit loggers. Audit loggers are named "audit." followed by
 * the class name, so that they can be sent to their own appender.
 */

public final class LoggerUtil {

    private LoggerUtil() {
    }

    public static Logger getDebugLogger(Class clazz) {
        return Logger.getLogger(clazz);
    }

    public static Logger getAuditLogger(Class clazz) {
        return Logger.getLogger("audit." + clazz.getName());
    }

    /**
     * Writes one audit line, at the given level, that carries the event id and the message.
     */
    public static void audit(Logger auditLogger, String eventId, Level level, String message) {
        auditLogger.log(level, "Event " + eventId + ": " + message);
    }
}
