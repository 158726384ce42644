/*
 * Declares an empty abstract class whose body defines no members.
 */
package cc.zenbefen.client.protocol.action.device;

public abstract class BaseHardwareFragment {

}
