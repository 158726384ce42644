/*
 * Shows a preview of a Tabs widget as an app bar tab layout stretched across its parent.
 * bindWidgetView passes the widget's tabs, its selected id and the tab limit, which uses the same
 * lookup and fallback of 20 as the editor.
 */
package app.tabs2

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.model.additional.WidgetItemCountLimit
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout
import javax.inject.Inject

public class TabsViewFragment : WidgetViewFragment<Tabs>() {

    @Inject
    lateinit var widgetItemCountLimit: WidgetItemCountLimit

    override fun createPreviewView(): View = ZenbefenAppBarTabLayout(requireContext())

    /**
     * Zero width with start and end tied to the parent makes the preview fill the parent's width,
     * and the top and bottom ties center it vertically.
     */
    override fun createLayoutParams() = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    }

    override fun bindWidgetView(widgetView: View, widget: Widget) {
        widget as Tabs
        (widgetView as? ZenbefenAppBarTabLayout)?.setTabs(
            tabs = widget.tabs,
            selectedId = widget.selection,
            maxVisible = getTabLimit(),
        )
    }

    private fun getTabLimit(): Int {
        return widgetItemCountLimit.limitMap.getOrElse(WidgetType.TABS) { 20 }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.contentLayout.apply {
            // The content layout's minimum height is set to zero, so only its content decides its
            // height.
            setMinHeight(0)
        }
    }
}
