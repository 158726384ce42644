/*
 * Declares an empty abstract class with no fields or methods.
 */
package cc.zenbefen.model.core.widget.displays.cytalin;

public abstract class CytaLinBase {
}
