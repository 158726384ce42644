/*
 * Abstract class with no members, so it holds no code or state.
 */
package cc.zenbefen.model.core.device;

public abstract class DeviceArrayUtils {

}
