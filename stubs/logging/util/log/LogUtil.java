// Stand-in for the logging library's LogUtil: debug lines go to the one AppLogger.
package logging.util.log;

import logging.core.util.AppLogger;

public class LogUtil {
    public static void d(String msg) {
        AppLogger.debug(msg);
    }
}
