/*
 * Empty abstract class: it declares no members and cannot be instantiated itself.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

public abstract class TileComponent {
}
