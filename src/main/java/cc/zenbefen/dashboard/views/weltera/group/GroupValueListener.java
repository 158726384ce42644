/*
 * Callback receiving a tile's new string value, addressed by group and tile index.
 */
package cc.zenbefen.dashboard.views.weltera.group;

public interface GroupValueListener {
    void onValueChanged(int groupIndex, int tileIndex, String value);
}
