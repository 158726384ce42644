/*
 * A list row view that inflates its layout from a binding in init and starts with the end icon
 * hidden. Callers reach the text field through textInput and set the shown index number. They show
 * the end icon by name and tint it, and passing a null or empty name hides it again.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.IndexedTextInputRowBinding
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

/**
 * List row with a numbered index, a text input and an end icon that stays hidden until set.
 */
class ZenbefenListItemIndexedTextInputLayout : ZenbefenListItemLayout {

    private lateinit var binding: IndexedTextInputRowBinding

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        // Passing this as parent puts the inflated row views inside this layout.
        binding = IndexedTextInputRowBinding.inflate(LayoutInflater.from(context), this)
        binding.iconEnd.visibility = GONE
    }

    val textInput: ZenbefenTextInputLayout
        get() = binding.inputLayout

    fun setIndex(index: Int) {
        binding.index.text = index.toString()
    }

    fun setEndIcon(iconName: String?) {
        if (iconName.isNullOrEmpty()) {
            binding.iconEnd.visibility = View.GONE
        } else {
            binding.iconEnd.setIcon(iconName)
            binding.iconEnd.visibility = View.VISIBLE
        }
    }

    fun setEndIconColor(color: Int) {
        // Only tints the icon; whether it is shown depends on setEndIcon.
        binding.iconEnd.setColor(color)
    }
}
