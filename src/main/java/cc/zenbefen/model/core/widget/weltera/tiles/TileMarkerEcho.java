/*
 * An abstract class with no fields or methods, so it cannot be instantiated directly.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

public abstract class TileMarkerEcho {
}
