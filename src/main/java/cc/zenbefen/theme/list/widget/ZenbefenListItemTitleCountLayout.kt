/*
 * Builds a list row with a styled title and a count shown in a separate text view; the binding is
 * inflated into this row in init, and the setters write straight into its views.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.ThemeAttrs
import app.ui.binding9.ShapeTextItemBinding
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleCountLayout : ZenbefenListItemLayout {

    private lateinit var binding: ShapeTextItemBinding
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.zenbefenListItemLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.zenbefenListItemLayoutStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ShapeTextItemBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.textView)
    }

    fun setCount(value: Int) {
        // The number is shown as plain decimal text, so 42 becomes "42" and -5 becomes "-5", with
        // no grouping or clamping.
        binding.shapeTextView.text = "$value"
    }

    fun setTitleMode(value: Int) {
        titleHelper.setStyle(value)
    }

    fun setTitle(title: CharSequence?) {
        binding.textView.text = title
    }

}
