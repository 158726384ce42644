/*
 * Hosts the placeholder fragment the editor factory gives for the widget's type; a null result
 * throws NullPointerException.
 */
package app.widget.settings

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.widget.Widget

class ClassicWidgetFragment : BaseWidgetHostFragment() {
    override fun createWidgetFragment(widget: Widget): Fragment {
        return widgetEditorFactory.createPlaceholderFragment(widget.type)!!
    }
}
