/*
 * Callbacks for the loading, loaded and error states.
 */
package provisioning.scan;

public interface StateListener {
    void onLoading();
    void onLoaded();
    void onError();
}
