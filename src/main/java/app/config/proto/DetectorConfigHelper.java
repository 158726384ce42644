/*
 * Empty type whose only use here is as ScannerConfigBuilder's ignored constructor parameter.
 */
package app.config.proto;

abstract class DetectorConfigHelper {
}
