/*
 * Supplies one fixed class-name string; no lookup, loading or validation happens here.
 */
package app.provisioning6;

public abstract class HardwareScanViewModelClassName {
    public static String getClassName() {
        return "cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel";
    }
}
