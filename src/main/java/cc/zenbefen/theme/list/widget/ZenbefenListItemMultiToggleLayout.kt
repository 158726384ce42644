/*
 * A list-item row that holds a multi-toggle button group and a subtitle text view, both taken from
 * one inflated binding. Most public methods forward straight to the toggle group, so items,
 * labels, label icons, checked states and the check listener all live there. The subtitle methods
 * set the text and visibility of the binding's title view, and subtitle styling goes through a
 * styler that wraps that same view. Every method reads the lateinit binding, so init must have run
 * before any of them is called.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.MultiToggleBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.material.ZenbefenMultiToggleLayout

class ZenbefenListItemMultiToggleLayout @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null)
    : ZenbefenListItemLayout(context, attrs, ThemeAttrs.listItemStyle) {

    private lateinit var binding: MultiToggleBinding
    private lateinit var subtitleHelper: SubtitleStyler

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = MultiToggleBinding.inflate(LayoutInflater.from(context), this)
        // The styler is built only after inflation because it needs the title view from the
        // binding.
        subtitleHelper = SubtitleStyler(binding.titleText)
    }

    fun clearSelection() {
        binding.toggleLayout.removeAllButtons()
    }

    fun setItems(items: IntArray, ids: IntArray) {
        binding.toggleLayout.setItemsWithIds(items, ids)
    }

    fun setStringItems(items: Array<String>, ids: IntArray) {
        binding.toggleLayout.setItemsWithTexts(items, ids)
    }

    fun setLabel(resId: Int) {
        binding.toggleLayout.setLabel(resId)
    }

    fun setLabel(label: CharSequence?) {
        binding.toggleLayout.setLabel(label)
    }

    fun setLabelIcon(iconText: String?) {
        binding.toggleLayout.setLabelIcon(iconText)
    }

    fun setLabelIconColor(color: Int) {
        binding.toggleLayout.setLabelIconColor(color)
    }

    fun setLabelIconResId(resId: Int) {
        binding.toggleLayout.setLabelIconResId(resId)
    }

    fun setOnButtonCheckedListener(listener: ZenbefenMultiToggleLayout.OnButtonCheckedListener?) {
        binding.toggleLayout.setOnButtonCheckedListener(listener)
    }

    fun setSelection(selection: IntArray?) {
        binding.toggleLayout.updateCheckedStates(selection)
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.titleText.text = subtitle
        // A null or empty subtitle hides the view with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(subtitle)) {
            binding.titleText.visibility = View.GONE
        } else {
            binding.titleText.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the text overload, this one never hides the view, even when the resource text is
     * empty.
     */
    fun setSubtitle(resId: Int) {
        binding.titleText.setText(resId)
        binding.titleText.visibility = View.VISIBLE
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }
}
