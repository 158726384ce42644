/*
 * Lists three constants, OFF, VALUES and AXIS, with no data or behavior attached.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

public enum MinMaxType {
    OFF, VALUES, AXIS
}
