/*
 * Builds a checkable list item whose checked state lives in the inflated checkbox. A color circle
 * is visible only while the item is checked and is INVISIBLE otherwise, so it keeps its space.
 * init attaches an internal listener that updates the circle and forwards changes to the public
 * onCheckedChangeListener. setChecked detaches that listener during the change, so it notifies no
 * one. toggle also detaches it but calls the public listener itself, and performClick toggles only
 * while the item is unchecked.
 */
package cc.zenbefen.theme.list.widget

import com.zenbefen.android.R

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.applyDefaultInsets
import app.ui.binding9.CheckBoxItemBinding
/**
 * Checkable list item with a title, a subtitle and a color circle
 * that is shown while the item is checked.
 */
class ZenbefenListItemCheckColorLayout : ZenbefenListItemLayout, Checkable {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, R.attr.listItemStyle)

    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * The getter builds a new listener object on each access; it still reads
     * onCheckedChangeListener when it fires, not when it was created.
     */
    private val internalCheckListener get() = CompoundButton.OnCheckedChangeListener { compoundButton, checked ->
        updateCheckVisibility()
        onCheckedChangeListener?.onCheckedChanged(compoundButton, checked)
    }

    private lateinit var binding: CheckBoxItemBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = CheckBoxItemBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.titleText)
        subtitleHelper = SubtitleStyler(binding.subtitleText)

        binding.checkBox.applyDefaultInsets()
        binding.checkBox.setOnCheckedChangeListener(internalCheckListener)

        binding.colorCircleButton.applyDefaultInsets()
        // The circle is visible only while the item is checked, so its clicks reach performClick
        // in that state and go to super.performClick.
        binding.colorCircleButton.setOnClickListener { _ -> performClick() }
    }

    fun setTitle(titleText: CharSequence?) {
        binding.titleText.text = titleText
    }

    fun setTitle(titleTextId: Int) {
        binding.titleText.setText(titleTextId)
    }

    fun setSubtitle(subtitleText: CharSequence?) {
        binding.subtitleText.text = subtitleText
        if (TextUtils.isEmpty(subtitleText)) {
            binding.subtitleText.visibility = GONE
        } else {
            binding.subtitleText.visibility = VISIBLE
        }
    }

    fun setSubtitle(subtitleTextId: Int) {
        // Shows the subtitle even when the resource text is empty, unlike the CharSequence
        // overload.
        binding.subtitleText.setText(subtitleTextId)
        binding.subtitleText.visibility = VISIBLE
    }

    override fun setChecked(checked: Boolean) {
        // Detaching suppresses internalCheckListener, so setChecked never notifies
        // onCheckedChangeListener; the circle is therefore updated by hand below.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.isChecked = checked
        binding.checkBox.setOnCheckedChangeListener(internalCheckListener)
        updateCheckVisibility()
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setColor(color: Int) {
        binding.colorCircleButton.color = color
    }

    override fun toggle() {
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.toggle()
        binding.checkBox.setOnCheckedChangeListener(internalCheckListener)
        // Fires after the listener is re-attached and passes the new state: an unchecked item that
        // is toggled reports true.
        onCheckedChangeListener?.onCheckedChanged(binding.checkBox, isChecked)
        updateCheckVisibility()
    }

    override fun isChecked(): Boolean {
        return binding.checkBox.isChecked
    }

    override fun performClick(): Boolean {
        // Example: clicking an unchecked item toggles it to checked and returns true without
        // calling super. Clicking a checked item calls super.performClick and the checkbox stays
        // checked, so a click never unchecks the item.
        return if (!isChecked) {
            toggle()
            true
        } else {
            super.performClick()
        }
    }

    private fun updateCheckVisibility() {
        binding.colorCircleButton.visibility = when {
            isChecked -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }
}
