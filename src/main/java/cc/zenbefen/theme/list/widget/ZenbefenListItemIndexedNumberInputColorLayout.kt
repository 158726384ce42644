package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.IndexedNumberInputColorRowBinding
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout
import cc.zenbefen.theme.material.applyDefaultInsets

/**
 * List row with a numbered index, a colour button, a number input and an end icon that stays
 * hidden until set. A click on the colour button reports the colour id given with the colour.
 */
class ZenbefenListItemIndexedNumberInputColorLayout : ZenbefenListItemLayout {

    private lateinit var binding: IndexedNumberInputColorRowBinding
    private var colorClickListener: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = IndexedNumberInputColorRowBinding.inflate(LayoutInflater.from(context), this)
        binding.inputLayout.setLabelVisibility(false)
        binding.iconEnd.visibility = GONE
        binding.colorButton.applyDefaultInsets()
        binding.colorButton.setOnClickListener { v ->
            // The tag is only an Int once setColor ran, so an earlier click is ignored.
            val colorId = v.tag
            if (colorId is Int) {
                colorClickListener?.invoke(colorId)
            }
        }
    }

    val numberInput: ZenbefenNumberInputLayout
        get() = binding.inputLayout

    fun setOnColorClickListener(listener: ((Int) -> Unit)?) {
        colorClickListener = listener
    }

    fun setColor(color: Int, colorId: Int) {
        binding.colorButton.tag = colorId
        binding.colorButton.color = color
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
