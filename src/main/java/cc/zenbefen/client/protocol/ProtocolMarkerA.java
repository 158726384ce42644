/*
 * Declares an empty abstract class with no members, usable only as a base type.
 */
package cc.zenbefen.client.protocol;

public abstract class ProtocolMarkerA {
}
