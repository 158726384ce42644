/*
 * Builds a list row with an optional title above a ZenbefenToggleLayout of buttons. Button check
 * events are relayed through an anonymous listener to onButtonCheckedListener, and the title hides
 * itself when given no text. The binding is assigned in init, so every setter needs init to have
 * run.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.ToggleItemBinding
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenToggleLayout

class ZenbefenListItemTitleIconToggleLayout : ZenbefenListItemLayout {

    private lateinit var binding: ToggleItemBinding
    private lateinit var titleHelper: TitleStyler
    /**
     * Looked up on every event, so it may be assigned before or after the buttons are set.
     */
    var onButtonCheckedListener: ZenbefenToggleLayout.OnButtonCheckedListener? = null

    constructor(context: Context) : super(context, null, ThemeAttrs.zenbefenListItemLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.zenbefenListItemLayoutStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ToggleItemBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.textView)

        binding.toggleLayout.setOnButtonCheckedListener(object : ZenbefenToggleLayout.OnButtonCheckedListener {
            override fun onButtonChecked(group: ZenbefenToggleLayout, checkedId: Int, isChecked: Boolean) {
                onButtonCheckedListener?.onButtonChecked(group, checkedId, isChecked)
            }
        })
    }

    fun setButtons(items: IntArray, ids: IntArray, checkedId: Int) {
        binding.toggleLayout.setItemsByResId(items, ids, checkedId)
    }

    fun clearButtons() {
        binding.toggleLayout.removeAllButtons()
    }

    fun setTitleMode(value: Int) {
        titleHelper.setStyle(value)
    }

    fun setTitle(text: CharSequence?) {
        binding.textView.text = text
        // A null or empty title is set to GONE and takes no space, so setTitle("") hides it and
        // setTitle("Mode") shows it again.
        binding.textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setTitle(resId: Int) {
        binding.textView.setText(resId)
        // A resource id always counts as non-empty, so this overload shows the title even when the
        // string it names is empty.
        binding.textView.visibility = View.VISIBLE
    }

}
