/*
 * Lists three tile shapes: circle, rectangle and square.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

public enum Shape {
    CIRCLE, RECTANGLE, SQUARE
}
