/*
 * Callback that receives an item position and its new checked state.
 */
package app.log.event;

public interface OnItemCheckedListener {
    void onItemChecked(int position, boolean newState);
}
