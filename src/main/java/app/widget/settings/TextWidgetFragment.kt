package app.widget.settings

import app.listitem.ListItem
import app.res.ViewIds
import app.res.createTextAlignmentItem
import app.resources.R
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.Widget

/**
 * Base text settings widget fragment
 */
internal abstract class TextWidgetFragment<T : Widget> : BaseWidgetFragment2<T>() {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        // Calls super first so the base theme-toggle listener stays registered.
        super.setupAdapter(adapter)
        adapter.setOnItemStyleListener(
            ViewIds.labelInput,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(
                    id: Int,
                    value: String,
                    old: String?
                ) {
                    setWidgetUpdater {
                        // The label is stored without leading or trailing whitespace.
                        it.label = value.trim()
                        false
                    }
                }
            }
        )
        // Routed through an open method so subclasses can handle their own alignment rows.
        adapter.setOnItemSwipeListener2 { id, alignment ->
            onTextAlignmentChanged(id, alignment)
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return arrayOf(
            ListItem.HeaderListItem(
                id = ViewIds.labelHeader,
                titleResId = R.string.default_notification_title
            ),
            ListItem.TextInputListItem(
                id = ViewIds.labelInput,
                error = false,
                hintResId = R.string.default_notification_title,
                value = widget.label,
                multiline = false,
                widgetLabel = widget.type.isTitleOptional()
            ),
            widget.labelAlignment.createTextAlignmentItem(
                id = ViewIds.labelAlignment,
                helpTitleRes = R.string.help_title
            )
        )
    }

    /**
     * Only labelAlignment is handled here. Other ids are ignored unless a subclass handles them.
     */
    protected open fun onTextAlignmentChanged(id: Int, newAlignment: TextAlignment) {
        if (id == ViewIds.labelAlignment) {
            setWidgetUpdater {
                it.labelAlignment = newAlignment
                false
            }
        }
    }
}
