/*
 * A list item row with a title, a subtitle and a ZenbefenToggleLayout of buttons, inflated from
 * ToggleTextPairBinding. init runs the base setup, inflates the children into this view, and
 * attaches the stylers to secondText for the title and firstText for the subtitle. It also
 * installs one fixed listener on the toggle that forwards every check change to the public
 * onButtonCheckedListener. setButtons builds the buttons and removeAllButtons clears them, and
 * both hand their work straight to the toggle.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.ToggleTextPairBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenToggleLayout

class ZenbefenListItemTitleSubtitleIconToggleLayout :
    ZenbefenListItemLayout {
    private lateinit var binding: ToggleTextPairBinding
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var titleHelper: TitleStyler
    /**
     * Read on every check change, so replacing or nulling it takes effect for the next change
     * without touching the toggle; while it is null, changes are dropped.
     */
    var onButtonCheckedListener: ZenbefenToggleLayout.OnButtonCheckedListener? = null

    public constructor(
        context: Context,
    ) : super(context, null, ThemeAttrs.listItemStyle)

    public constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(
        context: Context,
        attrs: AttributeSet?,
    ) {
        super.init(context, attrs)

        binding = ToggleTextPairBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.secondText)
        subtitleHelper = SubtitleStyler(binding.firstText)
        // Registered once here rather than handing the public field to the toggle, so that later
        // assignments to that field are still seen by each event.
        binding.toggle.setOnButtonCheckedListener(object : ZenbefenToggleLayout.OnButtonCheckedListener {
            override fun onButtonChecked(
                group: ZenbefenToggleLayout,
                checkedId: Int,
                checked: Boolean,
            ) {
                // Group, id and checked state are passed through unchanged.
                onButtonCheckedListener?.onButtonChecked(group, checkedId, checked)
            }
        })
    }

    fun removeAllButtons() {
        binding.toggle.removeAllButtons()
    }

    /**
     * The three arguments go unchanged to setItemsByResId, which decides how they are paired and
     * laid out.
     */
    fun setButtons(items: IntArray, ids: IntArray, maxInRow: Int) {
        binding.toggle.setItemsByResId(items, ids, maxInRow)
    }

    fun setSubtitle(resId: Int) {
        binding.firstText.setText(resId)
        binding.firstText.visibility = View.VISIBLE
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitle(resId: Int) {
        binding.secondText.setText(resId)
        binding.secondText.visibility = View.VISIBLE
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    /**
     * Null or "" hides the title with GONE; any other text shows it.
     */
    fun setTitle(title: CharSequence?) {
        binding.secondText.text = title
        binding.secondText.visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.firstText.text = subtitle
        binding.firstText.visibility = if (subtitle.isNullOrEmpty()) GONE else VISIBLE
    }
}
