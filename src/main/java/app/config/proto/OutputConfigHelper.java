/*
 * Empty type used only as OutputConfigBuilder's unused constructor parameter.
 */
package app.config.proto;

abstract class OutputConfigHelper {
}
