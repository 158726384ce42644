/*
 * Builds a list row with a styled title and a state chip, whose style modes are set through
 * TitleStyler and ChipStyler. The binding and both stylers are created in init, so every setter
 * needs init to have run first.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.ThemeAttrs
import app.ui.binding9.ZenbefenListItemTitleStateBinding
import cc.zenbefen.theme.list.ChipStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleStateLayout : ZenbefenListItemLayout {

    private lateinit var binding: ZenbefenListItemTitleStateBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var stateHelper: ChipStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.zenbefenListItemLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.zenbefenListItemLayoutStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ZenbefenListItemTitleStateBinding.inflate(LayoutInflater.from(context), this)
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
        // Visibility is not changed here, so a null or empty state stays visible, unlike in the
        // state end-icon row, which hides it.
        binding.state.text = text
    }

    fun setState(resId: Int) {
        binding.state.setText(resId)
    }

}
