/*
 * Logging backend that discards everything. Every logger it returns is one shared anonymous
 * ExtendedLogger whose log methods have empty bodies and whose level checks all report false.
 * initialize also resets the logback LoggerContext when logback is the SLF4J binding. That removes
 * any appenders a FileLoggerProvider attached, so code that logs directly through SLF4J also falls
 * silent. LogUtils starts with this provider, and initLogging reinstalls it.
 */
package logging;

import android.content.Context;

import ch.qos.logback.classic.LoggerContext;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

final class NoOpLoggerProvider implements LoggerProvider {

    /**
     * Holds no state, so this one instance serves every caller and every requested name.
     */
    private final ExtendedLogger loggerXXX = new ExtendedLogger() {
        @Override
        public String getName() {
            // Reported as the name of every logger handed out, whatever name was requested.
            return "NO_LOG";
        }

        @Override
        public boolean isTraceEnabled() {
            // Returning false lets callers that guard with isTraceEnabled skip building the
            // message at all.
            return false;
        }

        // Nothing is recorded, but arguments computed at the call site have already been evaluated
        // before this body runs.
        @Override
        public void trace(String msg) {
        }

        @Override
        public void trace(String format, Object arg) {
        }

        @Override
        public void trace(String format, Object arg1, Object arg2) {
        }

        // The varargs array is still allocated by the caller even though the body ignores it.
        @Override
        public void trace(String format, Object... arguments) {
        }

        // Throwables passed in are dropped too, so exceptions logged through this provider leave
        // no trace.
        @Override
        public void trace(String msg, Throwable t) {
        }

        // The marker overloads behave exactly like the plain ones: disabled, with the marker
        // ignored.
        @Override
        public boolean isTraceEnabled(Marker marker) {
            return false;
        }

        @Override
        public void trace(Marker marker, String msg) {
        }

        @Override
        public void trace(Marker marker, String format, Object arg) {
        }

        @Override
        public void trace(Marker marker, String format, Object arg1, Object arg2) {
        }

        @Override
        public void trace(Marker marker, String format, Object... argArray) {
        }

        @Override
        public void trace(Marker marker, String msg, Throwable t) {
        }

        // Debug level follows the same twelve-member pattern as trace, all of it inert.
        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public void debug(String msg) {
        }

        @Override
        public void debug(String format, Object arg) {
        }

        @Override
        public void debug(String format, Object arg1, Object arg2) {
        }

        @Override
        public void debug(String format, Object... arguments) {
        }

        @Override
        public void debug(String msg, Throwable t) {
        }

        @Override
        public boolean isDebugEnabled(Marker marker) {
            return false;
        }

        @Override
        public void debug(Marker marker, String msg) {
        }

        @Override
        public void debug(Marker marker, String format, Object arg) {
        }

        @Override
        public void debug(Marker marker, String format, Object arg1, Object arg2) {
        }

        @Override
        public void debug(Marker marker, String format, Object... arguments) {
        }

        @Override
        public void debug(Marker marker, String msg, Throwable t) {
        }

        // Info level is likewise disabled in both its plain and marker forms.
        @Override
        public boolean isInfoEnabled() {
            return false;
        }

        @Override
        public void info(String msg) {
        }

        @Override
        public void info(String format, Object arg) {
        }

        @Override
        public void info(String format, Object arg1, Object arg2) {
        }

        @Override
        public void info(String format, Object... arguments) {
        }

        @Override
        public void info(String msg, Throwable t) {
        }

        @Override
        public boolean isInfoEnabled(Marker marker) {
            return false;
        }

        @Override
        public void info(Marker marker, String msg) {
        }

        @Override
        public void info(Marker marker, String format, Object arg) {
        }

        @Override
        public void info(Marker marker, String format, Object arg1, Object arg2) {
        }

        @Override
        public void info(Marker marker, String format, Object... arguments) {
        }

        @Override
        public void info(Marker marker, String msg, Throwable t) {
        }

        // Warnings are dropped as well; isWarnEnabled gives guarded callers the same early exit.
        @Override
        public boolean isWarnEnabled() {
            return false;
        }

        @Override
        public void warn(String msg) {
        }

        @Override
        public void warn(String format, Object arg) {
        }

        @Override
        public void warn(String format, Object arg1, Object arg2) {
        }

        @Override
        public void warn(String format, Object... arguments) {
        }

        @Override
        public void warn(String msg, Throwable t) {
        }

        @Override
        public boolean isWarnEnabled(Marker marker) {
            return false;
        }

        @Override
        public void warn(Marker marker, String msg) {
        }

        @Override
        public void warn(Marker marker, String format, Object arg) {
        }

        @Override
        public void warn(Marker marker, String format, Object arg1, Object arg2) {
        }

        @Override
        public void warn(Marker marker, String format, Object... arguments) {
        }

        @Override
        public void warn(Marker marker, String msg, Throwable t) {
        }

        // Error level is disabled too, so getErrorLogger output disappears while this provider is
        // installed.
        @Override
        public boolean isErrorEnabled() {
            return false;
        }

        @Override
        public void error(String msg) {
        }

        @Override
        public void error(String format, Object arg) {
        }

        @Override
        public void error(String format, Object arg1, Object arg2) {
        }

        @Override
        public void error(String format, Object... arguments) {
        }

        // Even error with a throwable records nothing here.
        @Override
        public void error(String msg, Throwable t) {
        }

        @Override
        public boolean isErrorEnabled(Marker marker) {
            return false;
        }

        @Override
        public void error(Marker marker, String msg) {
        }

        @Override
        public void error(Marker marker, String format, Object arg) {
        }

        @Override
        public void error(Marker marker, String format, Object arg1, Object arg2) {
        }

        @Override
        public void error(Marker marker, String format, Object... arguments) {
        }

        @Override
        public void error(Marker marker, String msg, Throwable t) {
        }
    };

    @Override
    public void initialize(Context context) {
        final ILoggerFactory iLoggerFactory = LoggerFactory.getILoggerFactory();

        // check if LoggerContext from logback-classic is available
        if (!(iLoggerFactory instanceof LoggerContext)) {
            return;
        }

        LoggerContext loggerContext = (LoggerContext) iLoggerFactory;
        // Calls only reset, not stop: unlike FileLoggerProvider.initialize, the context is left
        // without appenders but is not stopped.
        loggerContext.reset();
    }

    @Override
    public ExtendedLogger getErrorLogger() {
        // The same shared instance as getLogger returns, so error and regular logging are
        // indistinguishable here.
        return loggerXXX;
    }

    @Override
    public ExtendedLogger getLogger(String loggerNameisNeedlessInThisLogger) {
        // The name argument is ignored; every caller receives the same no-op logger.
        return loggerXXX;
    }
}
