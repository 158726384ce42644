/*
 * Callback that receives a single int index when it changes.
 */
package cc.zenbefen.dashboard;

public interface IndexCallback {
    void onIndexChanged(int index);
}
