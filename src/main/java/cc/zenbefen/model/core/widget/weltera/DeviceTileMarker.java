/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package cc.zenbefen.model.core.widget.weltera;

public abstract class DeviceTileMarker {
}
