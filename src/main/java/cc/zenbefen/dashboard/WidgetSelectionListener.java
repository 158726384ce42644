/*
 * Single-method callback that receives a Widget; its functional shape lets a lambda implement it.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

public interface WidgetSelectionListener {
    void onWidgetSelected(Widget widget);
}
