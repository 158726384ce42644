package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.IndexedIconTextInputRowBinding
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

/**
 * List row with a numbered index, an icon that reports its tag when clicked (the screen opens its
 * icon picker), a text input and an end icon that stays hidden until set.
 */
class ZenbefenListItemIndexedIconTextInputLayout : ZenbefenListItemLayout {

    private lateinit var binding: IndexedIconTextInputRowBinding
    private var iconClickListener: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = IndexedIconTextInputRowBinding.inflate(LayoutInflater.from(context), this)
        binding.iconEnd.visibility = GONE
        binding.icon.setOnClickListener { v ->
            // The tag is only an Int once setIconAndTag ran, so an earlier click is ignored.
            val tag = v.tag
            if (tag is Int) {
                iconClickListener?.invoke(tag)
            }
        }
    }

    val textInput: ZenbefenTextInputLayout
        get() = binding.inputLayout

    fun setOnIconClickListener(listener: ((Int) -> Unit)?) {
        iconClickListener = listener
    }

    /** Shows the icon (a null or empty name clears it) in its colour; a click reports the tag. */
    fun setIconAndTag(icon: String?, iconColor: Int, tag: Int) {
        binding.icon.setIcon(icon)
        binding.icon.setColor(iconColor)
        binding.icon.tag = tag
    }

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
        binding.iconEnd.setColor(color)
    }
}
