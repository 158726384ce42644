/*
 * Builds a list row holding a title, a color circle button and a visibility check box, and exposes
 * the box's checked state through Checkable. Check changes on the box go through one stored lambda
 * to onCheckedChangedListener, with this row as the source. Clicks on the color circle pass its
 * Int tag to colorClickListener. Every member that touches binding needs init to have run, since
 * binding is assigned only there.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import app.res3.ThemeAttrs
import app.ui.binding9.ColorCircleItemBinding
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenVisibilityCheckBox

class ZenbefenListItemTitleColorVisibilitySwitchLayout : ZenbefenListItemLayout, Checkable {

    private lateinit var binding: ColorCircleItemBinding
    private lateinit var titleHelper: TitleStyler
    /**
     * Read at event time, so it can be set or replaced after init without rewiring the check box.
     */
    var onCheckedChangedListener: ((listItem: ZenbefenListItemTitleColorVisibilitySwitchLayout, isChecked: Boolean) -> Unit)? = null
    var colorClickListener: ((tag: Any) -> Unit)? = null

    /**
     * Kept as a field so setChecked can put back the same instance after detaching it.
     */
    private lateinit var checkedChangedListener: (VisibilityCheckBox: ZenbefenVisibilityCheckBox, isChecked: Boolean) -> Unit

    constructor(context: Context) : super(context, null, ThemeAttrs.zenbefenListItemLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.zenbefenListItemLayoutStyle)

    private fun handleColorClick(view: View) {
        val colorTag = view.tag
        // Only Int tags are forwarded; a button whose tag was never set by setColorAndTag has a
        // null tag, and the click is dropped.
        if (colorTag is Int) {
            colorClickListener?.invoke(colorTag)
        }
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ColorCircleItemBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.titleText)

        checkedChangedListener = {
            _, isChecked -> onCheckedChangedListener?.invoke(this, isChecked)
        }
        binding.visibilityCheckBox.onCheckedChangeListener = checkedChangedListener

        binding.colorCircleButton.setOnClickListener {
            handleColorClick(it)
        }
    }

    override fun isChecked(): Boolean {
        return binding.visibilityCheckBox.isChecked
    }

    override fun setChecked(checked: Boolean) {
        // Detach the listener so a programmatic change does not notify it
        binding.visibilityCheckBox.onCheckedChangeListener = null
        binding.visibilityCheckBox.isChecked = checked
        binding.visibilityCheckBox.onCheckedChangeListener = checkedChangedListener
    }

    fun setTitleMode(value: Int) {
        titleHelper.setStyle(value)
    }

    fun setTitle(text: CharSequence?) {
        binding.titleText.text = text
    }

    fun setTitle(resId: Int) {
        binding.titleText.setText(resId)
    }

    fun setColorAndTag(color: Int, tag: Int) {
        binding.colorCircleButton.tag = tag
        binding.colorCircleButton.color = color
    }

    override fun toggle() {
        binding.visibilityCheckBox.toggle()
    }

    override fun performClick(): Boolean {
        // Unlike setChecked, the box keeps its listener during this toggle, so a row click can
        // reach onCheckedChangedListener before super fires the row's own click listeners.
        toggle()
        return super.performClick()
    }

}
