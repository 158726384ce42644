/*
 * An abstract class with no fields, methods or behavior of its own.
 */
package app.association;

public abstract class PlaceholderHolder {
}
