/*
 * Settings screen showing the display fragment that the factory picks for the widget's type.
 */
package app.widget.settings

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.widget.Widget

class WidgetSettingsFragment : BaseSettingsFragment() {
    override fun createWidgetFragment(widget: Widget): Fragment {
        return widgetEditorFactory.createDisplayFragment(widget.type)!!
    }
}
