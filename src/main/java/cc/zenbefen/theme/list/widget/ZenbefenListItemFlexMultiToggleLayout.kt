/*
 * Wraps a flex multi-toggle group in a list item. init inflates the group into this layout, and
 * every public method forwards to it through the binding, so none may be called before init has
 * run. Labels, item lists, selection by arrays of ids and the checked listener all belong to the
 * inner toggleLayout.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cc.zenbefen.theme.material.ZenbefenFlexMultiToggleLayout
import app.ui.binding9.FlexMultiToggleBinding
import app.res3.ThemeAttrs

class ZenbefenListItemFlexMultiToggleLayout : ZenbefenListItemLayout {
    private lateinit var binding: FlexMultiToggleBinding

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
        binding = FlexMultiToggleBinding.inflate(inflater, this)
    }

    fun setLabel(resId: Int) {
        binding.toggleLayout.setLabel(resId)
    }

    fun setLabel(text: CharSequence?) {
        binding.toggleLayout.setLabel(text)
    }

    /**
     * Labels and their ids go to populateLabels along with the optional layout params consumer.
     */
    fun setItemsText(
        items: Array<String>,
        ids: IntArray,
        consumer: ZenbefenFlexMultiToggleLayout.LayoutParamsConsumer?
    ) {
        binding.toggleLayout.populateLabels(items, ids, consumer)
    }

    fun setItems(
        items: IntArray,
        ids: IntArray,
        consumer: ZenbefenFlexMultiToggleLayout.LayoutParamsConsumer?
    ) {
        binding.toggleLayout.populateItems(items, ids, consumer)
    }

    fun clearSelection() {
        // Clearing goes through removeAllButtons on the inner group.
        binding.toggleLayout.removeAllButtons()
    }

    /**
     * The ids are passed through unchanged, null included.
     */
    fun setSelection(itemIds: IntArray?) {
        binding.toggleLayout.setCheckedIds(itemIds)
    }

    fun setOnButtonCheckedListener(listener: ZenbefenFlexMultiToggleLayout.OnButtonCheckedListener?) {
        binding.toggleLayout.setOnButtonCheckedListener(listener)
    }
}
