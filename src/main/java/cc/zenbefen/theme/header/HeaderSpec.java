/*
 * Declares an empty abstract class that serves only as a type.
 */
package cc.zenbefen.theme.header;

public abstract class HeaderSpec {
}
