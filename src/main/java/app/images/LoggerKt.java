/*
 * Logs an error at level 6, with no tag, only when the logger's level is 6 or lower.
 */
package app.images;

public abstract class LoggerKt {
    public static final void logError(ImageLogger logger, final String message, final Throwable throwable) {
        if (logger.getLevel() <= 6) {
            logger.log(message, 6, null, throwable);
        }
    }
}
