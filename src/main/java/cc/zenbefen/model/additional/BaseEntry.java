/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package cc.zenbefen.model.additional;

public abstract class BaseEntry {
}
