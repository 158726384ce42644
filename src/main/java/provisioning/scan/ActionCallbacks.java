/*
 * Callbacks for a primary action and for a reset.
 */
package provisioning.scan;

public interface ActionCallbacks {
    void onPrimaryAction();
    void onReset();
}
