/*
 * Wraps a text view and a visibility check box in a list row and exposes the check box's state
 * through Checkable. A click on the row toggles the check box. The check box's change listener
 * then passes the new state to onCheckedChangedListener, with this layout as the source.
 * setChecked swaps that listener out, so changes made in code raise no callback. init must run
 * before any other member is used, because the binding, the title styler and the relay listener
 * are all late-initialized there.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenVisibilityCheckBox
import app.ui.binding9.TextCheckBoxBinding
import app.res3.ThemeAttrs

class ZenbefenListItemTitleVisibilitySwitchLayout : ZenbefenListItemLayout, Checkable {

    constructor(context: Context) :
        super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) :
        super(context, attrs, ThemeAttrs.listItemStyle)

    var onCheckedChangedListener: ((ZenbefenListItemTitleVisibilitySwitchLayout, Boolean) -> Unit)? = null
    /**
     * Kept as a field so that setChecked can reattach the same relay after detaching it.
     */
    private lateinit var checkedChangedListener: (view: ZenbefenVisibilityCheckBox, checked: Boolean) -> Unit

    private lateinit var binding: TextCheckBoxBinding
    private lateinit var titleHelper: TitleStyler

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        val inflater = LayoutInflater.from(context)
        binding = TextCheckBoxBinding.inflate(inflater, this)
        titleHelper = TitleStyler(binding.materialTextView)

        checkedChangedListener = { _, isChecked ->
            onCheckedChangedListener?.invoke(this, isChecked)
        }
        binding.checkBox.onCheckedChangeListener = checkedChangedListener
    }

    /**
     * The check box owns the checked state, and the layout keeps no copy of it.
     */
    override fun isChecked(): Boolean = binding.checkBox.isChecked

    /**
     * Toggling before super.performClick means that click listeners already see the new checked
     * state.
     */
    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Detach the listener so a programmatic change does not notify
        binding.checkBox.onCheckedChangeListener = null
        binding.checkBox.isChecked = checked
        binding.checkBox.onCheckedChangeListener = checkedChangedListener
    }

    fun setTitle(title: CharSequence?) {
        binding.materialTextView.text = title
    }

    fun setTitle(title: Int) {
        binding.materialTextView.setText(title)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    override fun toggle() {
        binding.checkBox.toggle()
    }
}
