/*
 * A list-item row that pairs a circle button with title text. The circle shows either a solid
 * color set through setColor or a gradient set through setGradient, and the title is styled
 * through TitleStyler, which is built after inflation. Unlike the other rows, setTitle never
 * changes visibility here.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cc.zenbefen.theme.list.TitleStyler
import app.ui.binding9.ColorCircleButtonTextBinding
import app.res3.ThemeAttrs

class ZenbefenListItemTitleColorLayout : ZenbefenListItemLayout {

    private lateinit var binding: ColorCircleButtonTextBinding
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ColorCircleButtonTextBinding.inflate(LayoutInflater.from(context), this)
        // The styler wraps binding.textView, so it is created after inflation.
        titleHelper = TitleStyler(binding.textView)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setGradient(gradient: IntArray) {
        binding.circleButton.gradient = gradient
    }

    fun setTitle(textRes: Int) {
        binding.textView.setText(textRes)
    }

    /**
     * Null or empty text leaves the view visible with no text, because visibility is not touched.
     */
    fun setTitle(text: CharSequence?) {
        binding.textView.text = text
    }

    /**
     * The circle button's color is assigned alone; any gradient set earlier is not cleared here.
     */
    fun setColor(color: Int) {
        binding.circleButton.color = color
    }
}
