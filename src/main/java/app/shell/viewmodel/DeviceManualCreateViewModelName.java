/*
 * Supplies one fixed, fully qualified view model class name as a string.
 */
package app.shell.viewmodel;

public abstract class DeviceManualCreateViewModelName {
    public static String getClassName() {
        return "cc.zenbefen.shell.viewmodel.DeviceManualCreateViewModel";
    }
}
