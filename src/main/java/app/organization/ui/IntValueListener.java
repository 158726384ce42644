/*
 * Callback that receives one int, reported as a selected index.
 */
package app.organization.ui;

public interface IntValueListener {
    void onIndexSelected(int idx);
}
