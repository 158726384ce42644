/*
 * Contract for supplying SLF4J loggers after a context-based setup step.
 */
package logging;

import android.content.Context;

import org.slf4j.Logger;

public interface LoggerProvider {

    void initialize(Context context);

    Logger getErrorLogger();

    Logger getLogger(String loggerName);

}
