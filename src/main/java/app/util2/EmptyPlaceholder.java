/*
 * Declares an empty abstract class with no members that cannot be instantiated.
 */
package app.util2;

public abstract class EmptyPlaceholder {}
