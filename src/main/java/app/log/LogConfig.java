/*
 * Singleton exposing a fixed log level; getQuietLevel returns LogLevel.QUIET, which is set once
 * when the class loads.
 */
package app.log;

public final class LogConfig {
  public static final LogConfig instance;
  public final LogLevel getQuietLevel() { return quietLevel; }

  private static final LogLevel quietLevel;
  private LogConfig() {}

  static {
    instance = new LogConfig();
    quietLevel = LogLevel.QUIET;
  }
}
