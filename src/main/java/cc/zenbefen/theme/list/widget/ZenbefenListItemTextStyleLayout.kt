/*
 * A list-item row that shows a title and a preview of a TextStyle: the secondary text shows the
 * enum's name rendered in that style's own text appearance. init inflates the binding and builds a
 * TitleStyler around the title. An empty title is hidden with INVISIBLE rather than GONE, so it
 * still takes up its layout space.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.TextViewCompat
import cc.zenbefen.model.core.enums.TextStyle
import cc.zenbefen.theme.list.getTextAppearance
import cc.zenbefen.theme.list.TitleStyler
import com.google.android.material.color.MaterialColors
import app.ui.binding9.TextPairBinding
import app.res3.ThemeAttrs

class ZenbefenListItemTextStyleLayout : ZenbefenListItemLayout {

    private lateinit var binding: TextPairBinding
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = TextPairBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.primaryText)
    }

    fun setTitle(text: CharSequence?) {
        binding.primaryText.text = text
        binding.primaryText.visibility = if (text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setTitle(textRes: Int) {
        binding.primaryText.setText(textRes)
        // Visibility is decided after setText, from the string actually loaded rather than from
        // the resource id.
        binding.primaryText.visibility = if (binding.primaryText.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    fun setValue(textStyle: TextStyle) {
        binding.secondaryText.text = textStyle.name
        val attrValue = TypedValue()
        // The theme attribute from getTextAppearance is resolved with resolveRefs set to true, so
        // a reference is followed through to the final style resource.
        binding.secondaryText.context.theme
            .resolveAttribute(textStyle.getTextAppearance(), attrValue, true)
        // A resourceId of 0 means nothing resolved; then only the name is shown, and the
        // appearance, color and caps stay as they were.
        if (attrValue.resourceId != 0) {
            TextViewCompat.setTextAppearance(binding.secondaryText, attrValue.resourceId)
            // setTextAppearance can replace the text color, so the theme's secondary text color is
            // set again after it.
            binding.secondaryText.setTextColor(
                MaterialColors.getColor(
                    binding.secondaryText,
                    ThemeAttrs.secondaryTextColor
                )
            )
            // Only the two uppercase styles keep the appearance's caps; every other style turns
            // caps off, so a reused row previously showing Uppercase1 does not stay capitalized.
            if (textStyle != TextStyle.Uppercase1 && textStyle != TextStyle.Uppercase2) {
                binding.secondaryText.isAllCaps = false
            }
        }
    }
}
