/*
 * Adds label settings to a widget editor: a header, a one-line text input and an alignment picker,
 * all enabled only when experimentalCss is set. Edits to the text or the alignment are applied
 * through setWidgetUpdater as lambdas that mutate the widget.
 */
package app.widget.settings

import app.listitem.ListItem
import app.res.ViewIds
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.Widget

abstract class TextWidgetSettingsFragment<T : Widget> : BaseWidgetFragment<T>() {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnItemStyleListener(
            ViewIds.labelInput, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(viewId: Int, value: String, previousValue: String?) {
                    // Leading and trailing spaces are trimmed before the label is stored; the
                    // false return value is interpreted by setWidgetUpdater.
                    setWidgetUpdater {
                        it.label = value.trim()
                        false
                    }
                }
            }
        )

        // Alignment changes from every alignment row arrive here, so the handler filters them by
        // view id.
        adapter.textAlignmentListener = this::onTextAlignmentChanged
    }

    override fun buildItems(
        widget: T,
        experimentalCss: Boolean,
        isLandscape: Boolean
    ): Array<ListItem> {
        return arrayOf(
            ListItem.HeaderListItem(
                titleResId = ResourceIds.label,
                id = ViewIds.labelHeader,
                isEnabled = experimentalCss
            ),
            ListItem.TextInputListItem(
                id = ViewIds.labelInput,
                isEnabled = experimentalCss,
                hintResId = ResourceIds.label,
                maxLines = 1,
                value = widget.label,
                isRequired = false,
                isOptional = widget.type.isTitleOptional()
            ),
            widget.labelAlignment.toAlignmentListItem(
                id = ViewIds.labelAlignment,
                titleRes = ResourceIds.textAlignment,
                enabled = experimentalCss
            ),
        )
    }

    protected open fun onTextAlignmentChanged(viewId: Int, alignment: TextAlignment) {
        // Other ids are ignored here, so an overriding subclass can handle its own alignment rows
        // and still call super for the label.
        if (viewId == ViewIds.labelAlignment) {
            setWidgetUpdater {
                it.labelAlignment = alignment
                false
            }
        }
    }
}
