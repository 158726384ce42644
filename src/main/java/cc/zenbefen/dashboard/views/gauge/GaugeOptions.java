/*
 * Declares an empty abstract type with no fields or methods.
 */
package cc.zenbefen.dashboard.views.gauge;

public abstract class GaugeOptions {

}
