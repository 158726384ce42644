/*
 * A list row with an index number, an icon, a styled title and an optional end icon. init inflates
 * the binding, wraps the title in a TitleStyler and hides the end icon. setIconTitle then applies
 * the style, title and icon together, while setIndex and setEndIcon each update their own view.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.ItemIndexedIconBinding
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemIndexedIconLayout : ZenbefenListItemLayout {

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    private lateinit var binding: ItemIndexedIconBinding

    private lateinit var titleHelper: TitleStyler

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ItemIndexedIconBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        binding.iconEnd.visibility = GONE
    }

    fun setIconTitle(iconName: String?, title: CharSequence?, titleMode: Int) {
        titleHelper.setStyle(titleMode)
        binding.title.text = title
        // Unlike setEndIcon, this passes the name on even when it is null or empty and never
        // changes the icon's visibility.
        binding.icon.setIcon(iconName)
    }

    fun setIndex(index: Int) {
        // The index is shown as plain decimal text; for example, 7 shows "7" with no padding.
        binding.index.text = index.toString()
    }

    fun setEndIcon(iconName : String?) {
        // Null or "" hides the end icon, which init already set to GONE.
        if (iconName.isNullOrEmpty()) {
            binding.iconEnd.visibility = View.GONE
        } else {
            binding.iconEnd.setIcon(iconName)
            binding.iconEnd.visibility = View.VISIBLE
        }
    }

    fun setEndIconColor(color : Int) {
        binding.iconEnd.setColor(color)
    }

}
