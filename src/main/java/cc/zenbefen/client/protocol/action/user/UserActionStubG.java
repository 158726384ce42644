/*
 * Declares an empty abstract class in the user action package, without members.
 */
package cc.zenbefen.client.protocol.action.user;

public abstract class UserActionStubG {
}
