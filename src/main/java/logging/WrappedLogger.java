package logging;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.spi.LoggingEventBuilder;

/**
 * Wrapped single logger
 */
final class WrappedLogger implements ExtendedLogger {

    /**
     * Every logging call and level check below goes to this logger unchanged. The wrapper adds no
     * filtering, formatting or buffering of its own.
     */
    private final Logger delegate;


    /**
     * Construct wrapped logger
     *
     * @param delegate logger delegates
     */
    WrappedLogger(Logger delegate) {
        // Stored as given with no null check. A null delegate therefore throws a
        // NullPointerException at the first forwarded call, not here.
        this.delegate = delegate;
    }


    /**
     * Return event builder at debug level
     *
     * @return event builder
     */
    @Override
    public LoggingEventBuilder atDebug() {
        // Calls the interface default instead of delegate.atDebug(), so any builder the delegate
        // offers is bypassed. Inside a default method "this" is the wrapper, so any level check or
        // builder it uses goes through this class's overrides and only then to the delegate.
        return ExtendedLogger.super.atDebug();
    }


    /**
     * Return event builder at error level
     *
     * @return event builder
     */
    @Override
    public LoggingEventBuilder atError() {
        // Same routing as atDebug: the default runs against this wrapper, not against the
        // delegate.
        return ExtendedLogger.super.atError();
    }


    /**
     * Return event builder at info level
     *
     * @return event builder
     */
    @Override
    public LoggingEventBuilder atInfo() {
        // Same routing as atDebug; the delegate's own atInfo is never called from here.
        return ExtendedLogger.super.atInfo();
    }


    /**
     * Return event builder at the given level
     *
     * @param level level to log
     *
     * @return event builder
     */
    @Override
    public LoggingEventBuilder atLevel(Level level) {
        // The level goes straight to the interface default, with no null check here. The builder
        // returned depends on that default and on this wrapper's enabled checks.
        return ExtendedLogger.super.atLevel(level);
    }


    /**
     * Return event builder at trace level
     *
     * @return event builder
     */
    @Override
    public LoggingEventBuilder atTrace() {
        // Same routing as atDebug; the delegate's own atTrace is never called from here.
        return ExtendedLogger.super.atTrace();
    }


    /**
     * Return event builder at warn level
     *
     * @return event builder
     */
    @Override
    public LoggingEventBuilder atWarn() {
        // Same routing as atDebug; the delegate's own atWarn is never called from here.
        return ExtendedLogger.super.atWarn();
    }


    /**
     * Log message with debug level
     *
     * @param text message
     */
    @Override
    public void debug(String text) {
        delegate.debug(text);
    }


    /**
     * Log message with error level
     *
     * @param text error
     */
    @Override
    public void error(String text) {
        delegate.error(text);
    }


    /**
     * Return logger name
     *
     * @return logger name
     */
    @Override
    public String getName() {
        // Reports the delegate's name, so the wrapper cannot be told apart from the delegate by
        // name.
        return delegate.getName();
    }


    /**
     * Log message as info
     *
     * @param text information message
     */
    @Override
    public void info(String text) {
        delegate.info(text);
    }


    /**
     * Returns {@code true} if debug logger enabled
     *
     * @return boolean
     */
    @Override
    public boolean isDebugEnabled() {
        // Level checks ask the delegate on every call with no caching, so a level changed on the
        // delegate takes effect here at once.
        return delegate.isDebugEnabled();
    }


    /**
     * Check if the specified level enabled
     *
     * @param level logger level
     *
     * @return boolean
     */
    @Override
    public boolean isEnabledForLevel(Level level) {
        // Not forwarded to delegate.isEnabledForLevel. The default answers through this class's
        // level-specific enabled checks, so a delegate that overrides only isEnabledForLevel is
        // not consulted.
        return ExtendedLogger.super.isEnabledForLevel(level);
    }


    /**
     * Returns {@code true} if error logger enabled
     *
     * @return boolean
     */
    @Override
    public boolean isErrorEnabled() {
        return delegate.isErrorEnabled();
    }


    /**
     * Returns {@code true} if info logger enabled
     *
     * @return boolean
     */
    @Override
    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }


    /**
     * Returns {@code true} if trace logger enabled
     *
     * @return boolean
     */
    @Override
    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }


    /**
     * Returns {@code true} if warn logger enabled
     *
     * @return boolean
     */
    @Override
    public boolean isWarnEnabled() {
        return delegate.isWarnEnabled();
    }


    /**
     * Make event builder
     *
     * @param level event level
     *
     * @return event builder
     */
    @Override
    public LoggingEventBuilder makeLoggingEventBuilder(Level level) {
        // Returns whatever the interface default builds for this wrapper. The delegate's
        // makeLoggingEventBuilder is never called from here.
        return ExtendedLogger.super.makeLoggingEventBuilder(level);
    }


    /**
     * Log message with trace level
     *
     * @param text message
     */
    @Override
    public void trace(String text) {
        delegate.trace(text);
    }


    /**
     * Log warning message
     *
     * @param text message
     */
    @Override
    public void warn(String text) {
        delegate.warn(text);
    }


    /**
     * Log message with debug level
     *
     * @param text      message format
     * @param arguments argument
     */
    @Override
    public void debug(String text, Object arguments) {
        // The overload is chosen at compile time. A single argument whose static type is Throwable
        // binds to the Throwable overload instead, and is then logged as an exception rather than
        // used as a format argument.
        delegate.debug(text, arguments);
    }


    /**
     * Log message with error level
     *
     * @param text      message format
     * @param arguments argument
     */
    @Override
    public void error(String text, Object arguments) {
        delegate.error(text, arguments);
    }


    /**
     * Log message as info
     *
     * @param text      message
     * @param arguments argument
     */
    @Override
    public void info(String text, Object arguments) {
        delegate.info(text, arguments);
    }


    /**
     * Check if the debug logger enabled for specified marker
     *
     * @param marker marker
     *
     * @return boolean
     */
    @Override
    public boolean isDebugEnabled(Marker marker) {
        // The marker-specific check is asked of the delegate and can differ from the plain
        // isDebugEnabled().
        return delegate.isDebugEnabled(marker);
    }


    /**
     * Check if the error logger enabled
     *
     * @param marker marker
     *
     * @return boolean
     */
    @Override
    public boolean isErrorEnabled(Marker marker) {
        return delegate.isErrorEnabled(marker);
    }


    /**
     * Check if the info logger enabled
     *
     * @param marker marker
     *
     * @return boolean
     */
    @Override
    public boolean isInfoEnabled(Marker marker) {
        return delegate.isInfoEnabled(marker);
    }


    /**
     * Check if the trace logger enabled
     *
     * @param marker marker
     *
     * @return boolean
     */
    @Override
    public boolean isTraceEnabled(Marker marker) {
        return delegate.isTraceEnabled(marker);
    }


    /**
     * Check if the warning logger enabled
     *
     * @param marker marker
     *
     * @return boolean
     */
    @Override
    public boolean isWarnEnabled(Marker marker) {
        return delegate.isWarnEnabled(marker);
    }


    /**
     * Log message as trace
     *
     * @param text      message
     * @param arguments argument
     */
    @Override
    public void trace(String text, Object arguments) {
        delegate.trace(text, arguments);
    }


    /**
     * Log message as warning
     *
     * @param text      message
     * @param arguments argument
     */
    @Override
    public void warn(String text, Object arguments) {
        delegate.warn(text, arguments);
    }


    /**
     * Log message with debug level
     *
     * @param text       message
     * @param arguments1 first argument
     * @param arguments2 second argument
     */
    @Override
    public void debug(String text, Object arguments1, Object arguments2) {
        // The two-argument form forwards without building an array. Calls with three or more
        // arguments go to the varargs overload.
        delegate.debug(text, arguments1, arguments2);
    }


    /**
     * Log message with error level
     *
     * @param text       message
     * @param arguments1 first argument
     * @param arguments2 second argument
     */
    @Override
    public void error(String text, Object arguments1, Object arguments2) {
        delegate.error(text, arguments1, arguments2);
    }


    /**
     * Log message as info
     *
     * @param text       message
     * @param arguments1 first argument
     * @param arguments2 second argument
     */
    @Override
    public void info(String text, Object arguments1, Object arguments2) {
        delegate.info(text, arguments1, arguments2);
    }


    /**
     * Log message as trace
     *
     * @param text       message
     * @param arguments1 first argument
     * @param arguments2 second argument
     */
    @Override
    public void trace(String text, Object arguments1, Object arguments2) {
        delegate.trace(text, arguments1, arguments2);
    }


    /**
     * Log message as warning
     *
     * @param text      message
     * @param arguments arguments
     */
    @Override
    public void warn(String text, Object... arguments) {
        // The array is passed through as is, so the delegate sees the same elements in the same
        // order; an empty array means no arguments. Calls with three or more arguments land here,
        // as do calls that pass an Object[] directly.
        delegate.warn(text, arguments);
    }


    /**
     * Log message with debug level
     *
     * @param text      message
     * @param arguments arguments
     */
    @Override
    public void debug(String text, Object... arguments) {
        // Same array pass-through as warn(String, Object...).
        delegate.debug(text, arguments);
    }


    /**
     * Log message with error level
     *
     * @param text      message
     * @param arguments arguments
     */
    @Override
    public void error(String text, Object... arguments) {
        // Same array pass-through as warn(String, Object...).
        delegate.error(text, arguments);
    }


    /**
     * Log message as info
     *
     * @param text      message
     * @param arguments arguments
     */
    @Override
    public void info(String text, Object... arguments) {
        // Same array pass-through as warn(String, Object...).
        delegate.info(text, arguments);
    }


    /**
     * Log message as trace
     *
     * @param text      message
     * @param arguments arguments
     */
    @Override
    public void trace(String text, Object... arguments) {
        // Same array pass-through as warn(String, Object...).
        delegate.trace(text, arguments);
    }


    /**
     * Log message as warning
     *
     * @param text       message
     * @param arguments1 first argument
     * @param arguments2 second argument
     */
    @Override
    public void warn(String text, Object arguments1, Object arguments2) {
        delegate.warn(text, arguments1, arguments2);
    }


    /**
     * Log message with error at debug level
     *
     * @param text  message
     * @param error error
     */
    @Override
    public void debug(String text, Throwable error) {
        // Keeps the Throwable in the delegate's exception position rather than among the format
        // arguments.
        delegate.debug(text, error);
    }


    /**
     * Log message with error at error level
     *
     * @param text  message
     * @param error error
     */
    @Override
    public void error(String text, Throwable error) {
        delegate.error(text, error);
    }


    /**
     * Log message with error at info level
     *
     * @param text  message
     * @param error error
     */
    @Override
    public void info(String text, Throwable error) {
        delegate.info(text, error);
    }


    /**
     * Log message with error at trace level
     *
     * @param text  message
     * @param error error
     */
    @Override
    public void trace(String text, Throwable error) {
        delegate.trace(text, error);
    }


    /**
     * Log message with error at warn level
     *
     * @param text  message
     * @param error error
     */
    @Override
    public void warn(String text, Throwable error) {
        delegate.warn(text, error);
    }


    /**
     * Log message with debug level
     *
     * @param marker marker
     * @param text   message
     */
    @Override
    public void debug(Marker marker, String text) {
        // Marker overloads forward the marker unchanged, null included. Any filtering by marker is
        // left to the delegate.
        delegate.debug(marker, text);
    }


    /**
     * Log message with error level
     *
     * @param marker marker
     * @param text   message
     */
    @Override
    public void error(Marker marker, String text) {
        delegate.error(marker, text);
    }


    /**
     * Log message
     *
     * @param marker marker
     * @param text   message
     */
    @Override
    public void info(Marker marker, String text) {
        delegate.info(marker, text);
    }


    /**
     * Log message as trace
     *
     * @param marker marker
     * @param text   message
     */
    @Override
    public void trace(Marker marker, String text) {
        delegate.trace(marker, text);
    }


    /**
     * Log message with warn level
     *
     * @param marker marker
     * @param text   message
     */
    @Override
    public void warn(Marker marker, String text) {
        delegate.warn(marker, text);
    }


    /**
     * Log message with debug level
     *
     * @param marker marker
     * @param format message format
     * @param arg    first argument
     */
    @Override
    public void debug(Marker marker, String format, Object arg) {
        delegate.debug(marker, format, arg);
    }


    /**
     * Log message with error level
     *
     * @param marker marker
     * @param format message format
     * @param arg    first argument
     */
    @Override
    public void error(Marker marker, String format, Object arg) {
        delegate.error(marker, format, arg);
    }


    /**
     * Log message
     *
     * @param marker marker
     * @param format message format
     * @param arg    first argument
     */
    @Override
    public void info(Marker marker, String format, Object arg) {
        delegate.info(marker, format, arg);
    }


    /**
     * Log message with trace level
     *
     * @param marker marker
     * @param format message format
     * @param arg    first argument
     */
    @Override
    public void trace(Marker marker, String format, Object arg) {
        delegate.trace(marker, format, arg);
    }


    /**
     * Log message with warn level
     *
     * @param marker marker
     * @param format message format
     * @param arg    first argument
     */
    @Override
    public void warn(Marker marker, String format, Object arg) {
        delegate.warn(marker, format, arg);
    }


    /**
     * Log message with debug level
     *
     * @param marker marker
     * @param format message format
     * @param arg1   first argument
     * @param arg2   second argument
     */
    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        delegate.debug(marker, format, arg1, arg2);
    }


    /**
     * Log message with error level
     *
     * @param marker marker
     * @param format message format
     * @param arg1   first argument
     * @param arg2   second argument
     */
    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        delegate.error(marker, format, arg1, arg2);
    }


    /**
     * Log message
     *
     * @param marker marker
     * @param format message format
     * @param arg1   first argument
     * @param arg2   second argument
     */
    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        delegate.info(marker, format, arg1, arg2);
    }


    /**
     * Log message with trace level
     *
     * @param marker marker
     * @param format message format
     * @param arg1   first argument
     * @param arg2   second argument
     */
    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        delegate.trace(marker, format, arg1, arg2);
    }


    /**
     * Log message with warn level
     *
     * @param marker marker
     * @param format message format
     * @param arg1   first argument
     * @param arg2   second argument
     */
    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        delegate.warn(marker, format, arg1, arg2);
    }


    /**
     * Log message with debug level
     *
     * @param marker    marker
     * @param format    format message
     * @param arguments arguments
     */
    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        // Varargs with a marker: the array is passed through unchanged, as in the forms without a
        // marker.
        delegate.debug(marker, format, arguments);
    }


    /**
     * Log message with error level
     *
     * @param marker    marker
     * @param format    format message
     * @param arguments arguments
     */
    @Override
    public void error(Marker marker, String format, Object... arguments) {
        delegate.error(marker, format, arguments);
    }


    /**
     * Log message
     *
     * @param marker    marker
     * @param format    format message
     * @param arguments arguments
     */
    @Override
    public void info(Marker marker, String format, Object... arguments) {
        delegate.info(marker, format, arguments);
    }


    /**
     * Log message with trace level
     *
     * @param marker    marker
     * @param format    format message
     * @param arguments arguments
     */
    @Override
    public void trace(Marker marker, String format, Object... arguments) {
        delegate.trace(marker, format, arguments);
    }


    /**
     * Log message with warn level
     *
     * @param marker    marker
     * @param format    format message
     * @param arguments arguments
     */
    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        delegate.warn(marker, format, arguments);
    }


    /**
     * Log message with debug level
     *
     * @param marker    marker
     * @param text      message
     * @param throwable error
     */
    @Override
    public void debug(Marker marker, String text, Throwable throwable) {
        // The Throwable stays in the exception position, as in the Throwable overloads without a
        // marker.
        delegate.debug(marker, text, throwable);
    }


    /**
     * Log message with error level
     *
     * @param marker    marker
     * @param text      message
     * @param throwable error
     */
    @Override
    public void error(Marker marker, String text, Throwable throwable) {
        delegate.error(marker, text, throwable);
    }


    /**
     * Log message
     *
     * @param marker    marker
     * @param text      message
     * @param throwable error
     */
    @Override
    public void info(Marker marker, String text, Throwable throwable) {
        delegate.info(marker, text, throwable);
    }


    /**
     * Log message with trace level
     *
     * @param marker    marker
     * @param text      message
     * @param throwable error
     */
    @Override
    public void trace(Marker marker, String text, Throwable throwable) {
        delegate.trace(marker, text, throwable);
    }


    /**
     * Log message with warn level
     *
     * @param marker    marker
     * @param text      message
     * @param throwable error
     */
    @Override
    public void warn(Marker marker, String text, Throwable throwable) {
        delegate.warn(marker, text, throwable);
    }

}
