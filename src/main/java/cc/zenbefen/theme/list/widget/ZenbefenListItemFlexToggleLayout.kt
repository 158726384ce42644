/*
 * Wraps a single-choice flex toggle group in a list item. init inflates the group into this
 * layout, and each public method hands its arguments on to that group, so the binding must exist
 * first. Both item setters go to setItemsWithIds, one with string labels and one with an int
 * array, and selection is by position rather than by id.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cc.zenbefen.theme.material.ZenbefenFlexToggleLayout
import app.ui.binding9.FlexToggleBinding
import app.res3.ThemeAttrs

class ZenbefenListItemFlexToggleLayout : ZenbefenListItemLayout {
    private lateinit var binding: FlexToggleBinding

    /**
     * Both constructors use the list item style attribute as the default style.
     */
    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attr: AttributeSet?) : super(
        context,
        attr,
        ThemeAttrs.listItemStyle
    )

    override fun init(context: Context, attr: AttributeSet?) {
        super.init(context, attr)
        val inflater = LayoutInflater.from(context)
        binding = FlexToggleBinding.inflate(inflater, this)
    }

    fun setLabel(resId: Int) {
        binding.toggleLayout.setLabel(resId)
    }

    fun setLabel(text: CharSequence?) {
        binding.toggleLayout.setLabel(text)
    }

    fun setItemsText(
        items: Array<String>,
        ids: IntArray,
        consumer: ZenbefenFlexToggleLayout.OnLayoutParamsListener?
    ) {
        binding.toggleLayout.setItemsWithIds(items, ids, consumer)
    }

    fun setItems(
        items: IntArray,
        ids: IntArray,
        consumer: ZenbefenFlexToggleLayout.OnLayoutParamsListener?
    ) {
        binding.toggleLayout.setItemsWithIds(items, ids, consumer)
    }

    fun clearSelection() {
        // Clearing goes through clearItems on the inner group.
        binding.toggleLayout.clearItems()
    }

    /**
     * The position is handed to checkButton as is.
     */
    fun setSelection(position: Int) {
        binding.toggleLayout.checkButton(position)
    }

    fun setOnButtonCheckedListener(listener: ZenbefenFlexToggleLayout.OnButtonCheckedListener?) {
        binding.toggleLayout.setOnButtonCheckedListener(listener)
    }
}
