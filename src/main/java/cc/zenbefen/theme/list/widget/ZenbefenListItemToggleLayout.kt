/*
 * Builds a list row from a segmented toggle group with a subtitle text below it, where each option
 * can carry its own subtitle. Each item setter fills the group, rebuilds an id-to-subtitle map and
 * shows the subtitle of the first checked id. After that, each button check event goes first to
 * onButtonCheckedListener and then replaces the subtitle with the one mapped to that id. The map
 * stays empty when subtitle texts are missing or misaligned, which leaves the subtitle under the
 * caller's control through setSubtitle.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import app.ui.binding9.ToggleRowBinding
import app.res3.ThemeAttrs

class ZenbefenListItemToggleLayout : ZenbefenListItemLayout {

    // Subtitle per toggle id, shown when that toggle gets checked
    private val subtitles: SparseArray<String> by lazy { SparseArray() }
    var onButtonCheckedListener: ZenbefenToggleLayout.OnButtonCheckedListener? = null
    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        val inflater = LayoutInflater.from(context)
        binding = ToggleRowBinding.inflate(inflater, this)
        subtitleHelper = SubtitleStyler(binding.textView)

        binding.toggleLayout.setOnButtonCheckedListener(object : ZenbefenToggleLayout.OnButtonCheckedListener {

            override fun onButtonChecked(group: ZenbefenToggleLayout, checkedId: Int, isChecked: Boolean) {
                onButtonCheckedListener?.onButtonChecked(group, checkedId, isChecked)
                // An empty map means no per-toggle subtitles were given, so the subtitle is left
                // alone. Otherwise, an id with no entry yields null, and setSubtitle hides the
                // view.
                if (subtitles.size() != 0) {
                    setSubtitle(subtitles.get(checkedId))
                }
            }

        })
    }

    /**
     * Removes every button from the group rather than only unchecking them, and the subtitle map
     * is left as it is.
     */
    fun clearSelection() {
        binding.toggleLayout.removeAllButtons()
    }

    fun setIntItems(items: IntArray, @IdRes ids: IntArray, @IdRes checkedItemID: Int, subtitleTexts: Array<String>?) {
        binding.toggleLayout.setItemsByResId(items, ids, checkedItemID)
        subtitles.clear()
        // Subtitles pair with ids by position, so a null array or a length mismatch, such as 3 ids
        // and 2 texts, leaves the map empty after the clear above.
        if (subtitleTexts == null || subtitleTexts.size != ids.size) {
            return
        }

        for ((i, id) in ids.withIndex()) {
            subtitles.put(id, subtitleTexts[i])
        }

        // If the checked id has no subtitle, the subtitle view keeps whatever it showed before.
        subtitles.get(checkedItemID)?.let { s -> setSubtitle(s) }
    }

    fun setIntItems(
        items: IntArray,
        @IdRes ids: IntArray,
        descriptions: Array<String?>?,
        @IdRes checkedItemID: Int,
        subtitleTexts: Array<String>?
    ) {
        // Same flow as the variant above, except that per-item descriptions are passed to the
        // group.
        binding.toggleLayout.setItemsWithDescriptions(items, descriptions, ids, checkedItemID)
        subtitles.clear()
        if (subtitleTexts == null || subtitleTexts.size != ids.size) {
            return
        }

        for ((i, id) in ids.withIndex()) {
            subtitles.put(id, subtitleTexts[i])
        }

        subtitles.get(checkedItemID)?.let { s -> setSubtitle(s) }
    }

    fun setStringItems(
        items: Array<String>,
        @IdRes ids: IntArray,
        @IdRes checkedItemID: Int,
        subtitleTexts: Array<String>?
    ) {
        binding.toggleLayout.setStringItems(items, ids, checkedItemID)
        subtitles.clear()
        if (subtitleTexts == null || subtitleTexts.size != ids.size) {
            return
        }

        for ((i, id) in ids.withIndex()) {
            subtitles.put(id, subtitleTexts[i])
        }

        subtitles.get(checkedItemID)?.let { s -> setSubtitle(s) }
    }

    fun setStringItems(
        items: Array<String>,
        @IdRes ids: IntArray,
        headers: Array<String?>?,
        @IdRes checkedItemID: Int,
        subtitleTexts: Array<String>?
    ) {
        // Same flow, with string labels plus optional headers passed to the group.
        binding.toggleLayout.setStringItemsWithDescriptions(items, headers, ids, checkedItemID)
        subtitles.clear()
        if (subtitleTexts == null || subtitleTexts.size != ids.size) {
            return
        }

        for ((i, id) in ids.withIndex()) {
            subtitles.put(id, subtitleTexts[i])
        }

        subtitles.get(checkedItemID)?.let { s -> setSubtitle(s) }
    }

    fun setLabel(label: CharSequence?) {
        binding.toggleLayout.setLabel(label)
    }

    fun setLabel(labelRes: Int) {
        binding.toggleLayout.setLabel(labelRes)
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.textView.text = subtitle
        // Null or empty text collapses the view with GONE, so it takes no space in the row.
        binding.textView.visibility = if (TextUtils.isEmpty(subtitle)) View.GONE else View.VISIBLE
    }

    fun setSubtitle(subtitle: Int) {
        binding.textView.setText(subtitle)
        // A resource id always makes the view visible, with no check for empty text.
        binding.textView.visibility = View.VISIBLE
    }

    private lateinit var binding: ToggleRowBinding
    private lateinit var subtitleHelper: SubtitleStyler

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)
}
