/*
 * Logging contract: a minimum level, plus a log call taking a message, level, tag and optional
 * error.
 */
package app.images;

public interface ImageLogger {

    int getLevel();

    void log(String message, final int level, final String tag, final Throwable throwable);
}
