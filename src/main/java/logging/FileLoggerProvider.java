/*
 * Configures logback at runtime for file logging. When the SLF4J factory is a logback
 * LoggerContext, initialize clears it and attaches a Logcat appender. It also attaches an
 * asynchronous appender that writes to a per-day file under the app's logs directory, then deletes
 * every other file there. Loggers from getLogger wrap SLF4J loggers, so they feed these appenders
 * once initialize has run. reconfigure repeats initialize and shutdown resets and stops the
 * context; LogUtils.clearLogs calls shutdown, deletes the files, then calls reconfigure, in that
 * order.
 */
package logging;

import android.content.Context;
import android.text.TextUtils;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import java.io.File;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;

public final class FileLoggerProvider implements LoggerProvider {

    /**
     * Cleanup filter: accepts every name except today's log file name, so only that file survives
     * the deletion loop.
     */
    private static boolean isNotCurrentLog(String currentLogName, File dir, String name) {
        return !TextUtils.equals(name, currentLogName);
    }

    @Override
    public void initialize(Context context) {
        final ILoggerFactory iLoggerFactory = LoggerFactory.getILoggerFactory();

        // check if LoggerContext from logback-classic is available
        if (!(iLoggerFactory instanceof LoggerContext)) {
            // Any other SLF4J binding leaves logging untouched and also skips the old-log cleanup
            // below.
            return;
        }

        LoggerContext loggerContext = (LoggerContext) iLoggerFactory;
        // Reset detaches and stops appenders added earlier, so repeated calls through reconfigure
        // do not stack duplicate appenders on the root logger.
        loggerContext.reset();
        loggerContext.stop();

        Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

        PatternLayoutEncoder logcatTagPattern = new PatternLayoutEncoder();
        logcatTagPattern.setContext(loggerContext);
        // Each Logcat line holds only thread and message, for example "[main] started".
        logcatTagPattern.setPattern("[%thread] %msg%n");
        logcatTagPattern.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setName("LOGCAT");
        logcatAppender.setContext(loggerContext);
        logcatAppender.setEncoder(logcatTagPattern);
        logcatAppender.start();

        root.addAppender(logcatAppender);

        File logsDirectory = LogUtils.getLogsDirectory(context);
        File logFile = LogUtils.dailyLogFile(logsDirectory);

        PatternLayoutEncoder logEncoder = new PatternLayoutEncoder();
        logEncoder.setContext(loggerContext);
        logEncoder.setPattern("%d{HH:mm:ss:SSS} %-5level %logger{36} - %msg%n");
        logEncoder.start();

        FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
        fileAppender.setName("FILE");
        fileAppender.setContext(loggerContext);
        // Lazy mode defers opening the file until the first event is written, so a session that
        // logs nothing creates no daily file.
        fileAppender.setLazy(true);
        fileAppender.setFile(logFile.getAbsolutePath());
        fileAppender.setEncoder(logEncoder);
        fileAppender.start();

        AsyncAppender asyncAppender = new AsyncAppender();
        asyncAppender.setContext(loggerContext);
        asyncAppender.setName("ASYNC FILE");
        asyncAppender.addAppender(fileAppender);
        // A threshold of 0 keeps events of every level even when the queue is nearly full, instead
        // of dropping TRACE, DEBUG and INFO events.
        asyncAppender.setDiscardingThreshold(0);
        asyncAppender.start();

        // Only the async wrapper is attached to root; the FileAppender receives events solely
        // through it.
        root.addAppender(asyncAppender);

        // The name includes the current date, so on a new day the previous day's file no longer
        // matches and is removed below.
        String currentLogName = LogUtils.logFileName();

        if (logsDirectory.exists()) {
            try {
                String[] children = logsDirectory.list((dir, name) -> isNotCurrentLog(currentLogName, dir, name));
                // list returns null when the path is not a directory or an I/O error occurs;
                // cleanup then stops here, after the appenders are already running.
                if (children == null) {
                    return;
                }
                for (String child : children) {
                    if (!new File(logsDirectory, child).delete()) {
                        LogUtils.log("Failed to delete file: " + child);
                    }
                }
            } catch (Throwable throwable) {
                // A failure while listing, such as a SecurityException, is reported and does not
                // undo the appender setup above.
                LogUtils.log("Failed to delete old logs.");
            }

        }
    }

    @Override
    public ExtendedLogger getErrorLogger() {
        // Error logs use the SLF4J logger named ERROR, so they reach the same root appenders as
        // every other logger.
        return getLogger("ERROR");
    }

    @Override
    public ExtendedLogger getLogger(String loggerName) {
        // Creates a new wrapper on each call; the underlying SLF4J logger is looked up by name.
        return new WrappedLogger(org.slf4j.LoggerFactory.getLogger(loggerName));
    }

    public void reconfigure(Context context) {
        initialize(context);
    }

    /**
     * Called on storage clear
     */
    public void shutdown() {
        // Unlike initialize, this casts without an instanceof check, so it requires logback to be
        // the SLF4J binding.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        loggerContext.reset();
        loggerContext.stop();
    }
}
