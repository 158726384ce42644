/*
 * A list row that shows either a solid color as a circle beside a title, or a gradient as a
 * rectangle. Whichever setter ran last decides which one is shown. The binding and title styler
 * are created in init, so they must exist before any setter is called.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.ThemeAttrs
import app.ui.binding9.CircleRectangleButtonTextBinding
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemColorRampLayout : ZenbefenListItemLayout {

    private lateinit var binding: CircleRectangleButtonTextBinding
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = CircleRectangleButtonTextBinding.inflate(LayoutInflater.from(context), this);
        titleHelper = TitleStyler(binding.textView)
    }

    /**
     * The rectangle becomes GONE, which frees its space, while the circle and title are shown.
     */
    fun setColor(color: Int) {
        binding.circleButton.color = color
        binding.textView.visibility = VISIBLE
        binding.circleButton.visibility = VISIBLE
        binding.rectangleButton.visibility = GONE
    }

    /**
     * The circle and title become INVISIBLE, so they keep their space while the rectangle is
     * shown.
     */
    fun setGradient(gradient: IntArray) {
        binding.rectangleButton.gradient = gradient
        binding.textView.visibility = INVISIBLE
        binding.circleButton.visibility = INVISIBLE
        binding.rectangleButton.visibility = VISIBLE
    }

    fun setTitle(resId: Int) {
        binding.textView.setText(resId)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setTitle(text: CharSequence?) {
        binding.textView.text = text
    }

}
