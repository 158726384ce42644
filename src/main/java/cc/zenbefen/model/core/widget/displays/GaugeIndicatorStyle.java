/*
 * Indicator shapes for EnhancedGauge; their ordinals are written to parcels.
 */
package cc.zenbefen.model.core.widget.displays;

public enum GaugeIndicatorStyle {
    ARROW,
    POINTER,
    NEEDLE
}
