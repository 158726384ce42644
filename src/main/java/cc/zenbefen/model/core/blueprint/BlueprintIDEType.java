/*
 * Closed set of three IDE kinds, with OTHER for any not listed.
 */
package cc.zenbefen.model.core.blueprint;

public enum BlueprintIDEType {
    ARDUINO,
    PLATFORMIO,
    OTHER
}
