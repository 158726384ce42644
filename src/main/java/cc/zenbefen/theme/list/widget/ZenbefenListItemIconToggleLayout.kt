/*
 * A list row that pairs a toggle group with a subtitle that can follow the checked button.
 * setItems fills the toggle layout and, when values match ids in length, stores one subtitle per
 * button id. The listener set in init first forwards each check event to onButtonCheckedListener,
 * then swaps the subtitle to the text stored for that id. If no values were stored, the subtitle
 * changes only through explicit setSubtitle calls.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import app.res3.ThemeAttrs
import app.ui.binding9.TextToggleBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.material.ZenbefenToggleLayout

class ZenbefenListItemIconToggleLayout : ZenbefenListItemLayout {

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        ThemeAttrs.listItemStyle
    )

    private lateinit var binding: TextToggleBinding

    /**
     * Maps button id to subtitle text and is created on first access.
     */
    private val subtitles: SparseArray<String> by lazy { SparseArray() }

    private lateinit var subtitleHelper: SubtitleStyler

    var onButtonCheckedListener: ZenbefenToggleLayout.OnButtonCheckedListener? = null

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = TextToggleBinding.inflate(LayoutInflater.from(context), this)
        subtitleHelper = SubtitleStyler(binding.textView)
        binding.toggleLayout.setOnButtonCheckedListener(object : ZenbefenToggleLayout.OnButtonCheckedListener {
            override fun onButtonChecked(group: ZenbefenToggleLayout, id: Int, isChecked: Boolean) {
                onButtonCheckedListener?.onButtonChecked(group, id, isChecked)
                // The listener runs when a button is checked and when it is unchecked, so the
                // subtitle follows the id that changed either way. An id with no entry returns
                // null, which hides the subtitle.
                if (subtitles.size() != 0) {
                    setSubtitle(subtitles.get(id))
                }
            }
        })
    }


    fun clearSelection() {
        // Removes every button; stored subtitles stay until the next setItems call clears them.
        binding.toggleLayout.removeAllButtons()
    }

    fun setItems(
        items: IntArray,
        ids: IntArray,
        mode: Int,
        values: Array<String>? = null
    ) {
        binding.toggleLayout.setItemsByResId(items, ids, mode)
        // The map is cleared before it is refilled so that ids from an earlier item set cannot
        // supply subtitles.
        subtitles.clear()
        // Subtitles are stored only when the sizes match; for example, 3 ids with 2 values store
        // nothing.
        if (values != null && values.size == ids.size) {
            values.forEachIndexed { index, s ->
                subtitles.put(ids[index], s)
            }
        }
    }

    fun setLabel(@StringRes labelRes: Int) {
        binding.toggleLayout.setLabel(labelRes)
    }

    fun setLabel(label : CharSequence?) {
        binding.toggleLayout.setLabel(label)
    }

    fun setSubtitle(@StringRes labelRes: Int) {
        // The resource overload always shows the text view, while the CharSequence overload hides
        // it when the text is empty.
        binding.textView.setText(labelRes)
        binding.textView.visibility = View.VISIBLE
    }

    fun setSubtitle(label : CharSequence?) {
        binding.textView.text = label
        binding.textView.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }
}
