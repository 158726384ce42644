/*
 * Adds label settings to text widget settings screens: a header, a single-line label input and an
 * alignment picker. Edits from the input and the picker are written into the widget through
 * observeWidget, and the label is trimmed first. Subclasses can override onTextAlignmentChanged to
 * handle other alignment ids.
 */
package app.widget.settings

import app.listitem.ListItem
import app.res.ViewIds
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.Widget

/**
 * Base text settings widget fragment
 */
abstract class TextWidgetFragment<T : Widget> : BaseWidgetFragment2<T>() {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        // Calls super first so the base listeners stay registered.
        super.onAdapterReady(adapter)
        adapter.setOnItemStyleListener(
            ViewIds.labelInput,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(
                    id: Int,
                    value: String,
                    old: String?
                ) {
                    // Stores the trimmed text and ignores the old value; the block returns false.
                    observeWidget<T> {
                        it.label = value.trim()
                        false
                    }
                }
            }
        )
        // Every alignment change is forwarded by id; onTextAlignmentChanged decides which ids it
        // handles.
        adapter.textAlignmentListener = { id, alignment ->
            onTextAlignmentChanged(id, alignment)
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The input is never required, and whether it is optional depends on the widget's type.
        return arrayOf(
            ListItem.HeaderListItem(
                id = ViewIds.labelHeader,
                titleResId = ResourceIds.label
            ),
            ListItem.TextInputListItem(
                id = ViewIds.labelInput,
                hintResId = ResourceIds.label,
                value = widget.label,
                maxLines = 1,
                isRequired = false,
                isOptional = widget.type.isTitleOptional()
            ),
            widget.labelAlignment.toAlignmentListItem(
                id = ViewIds.labelAlignment,
                titleRes = ResourceIds.textAlignment
            )
        )
    }

    protected open fun onTextAlignmentChanged(id: Int, newAlignment: TextAlignment) {
        // Only the label alignment id is handled here, and other ids are ignored unless a subclass
        // override handles them.
        if (id == ViewIds.labelAlignment) {
            observeWidget<T> {
                it.labelAlignment = newAlignment
                false
            }
        }
    }
}
