/*
 * Builds a list row with a styled title, a state chip styled by ChipStyler, and an end icon in a
 * view of its own. The state and the end icon are set to GONE when given empty text and shown
 * again when set, so a reused row can switch them on and off through the same setters.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.ZenbefenListItemTitleStateEndIconBinding
import cc.zenbefen.theme.list.ChipStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleStateEndIconLayout : ZenbefenListItemLayout {

    private lateinit var binding: ZenbefenListItemTitleStateEndIconBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var stateHelper: ChipStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.zenbefenListItemLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.zenbefenListItemLayoutStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ZenbefenListItemTitleStateEndIconBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        stateHelper = ChipStyler(binding.state)
    }

    fun setTitleMode(value: Int) {
        titleHelper.setStyle(value)
    }

    fun setStateMode(value: Int) {
        stateHelper.setStyle(value)
    }

    fun setTitle(text: CharSequence?) {
        binding.title.text = text
    }

    fun setTitle(resId: Int) {
        binding.title.setText(resId)
    }

    fun setState(text: CharSequence?) {
        binding.state.text = text
        // TextUtils.isEmpty treats null and "" alike, so either one hides the state.
        binding.state.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setState(resId: Int) {
        binding.state.setText(resId)
        binding.state.visibility = View.VISIBLE
    }

    fun setEndIcon(iconText: String?) {
        // An empty value only hides the view and leaves the previous icon in place; the next
        // non-empty call replaces it.
        if (TextUtils.isEmpty(iconText)) {
            binding.endIcon.visibility = View.GONE
        } else {
            binding.endIcon.setIcon(iconText)
            binding.endIcon.visibility = View.VISIBLE
        }
    }

    fun setEndIcon(resId: Int) {
        binding.endIcon.setText(resId)
        binding.endIcon.visibility = View.VISIBLE
    }

    fun setEndIconColor(colorRes: Int) {
        // colorRes is handed to the icon view as given, whereas the index row resolves a theme
        // color from it first.
        binding.endIcon.setColor(colorRes)
    }


}
