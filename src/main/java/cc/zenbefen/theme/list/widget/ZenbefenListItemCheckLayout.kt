package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CompoundButton
import app.res3.DrawableIds
import app.res3.ThemeAttrs
import app.ui.binding9.CheckBoxIconTextBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemCheckLayout : ZenbefenListItemLayout, Checkable {

    private lateinit var binding: CheckBoxIconTextBinding

    /**
     * -1 means no custom drawable is set and the check box shows DrawableIds.checkDefault.
     */
    private var customCheckButtonResId = -1

    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Simple constructor to use when creating a widget from code.
     *
     * @param context The Context the widget is running in, through which it can
     * access the current theme, resources, etc.
     */
    constructor(context: Context): super(context, null, ThemeAttrs.listItemCheckStyle)

    /**
     * Constructor that is called when inflating a view from XML, supplying attributes
     * that were specified in the XML file.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ): super(context, attrs, ThemeAttrs.listItemCheckStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        // Passing this as the root attaches the inflated views directly to this layout.
        binding = CheckBoxIconTextBinding.inflate(LayoutInflater.from(context), this)

        // The title is styled on secondTextView and the subtitle on firstTextView, matching
        // setTitle and setSubtitle below.
        titleHelper = TitleStyler(binding.secondTextView)
        subtitleHelper = SubtitleStyler(binding.firstTextView)
    }

    /**
     * Indicates the current checked state of this view.
     *
     * @return The current checked state of the view
     * @see .setChecked
     */
    override fun isChecked(): Boolean {
        return binding.checkBox.isChecked
    }

    /**
     * Resets a custom check button drawable back to the default one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The reset to -1 means a later setCustomCheckButtonResId with the same id reapplies the
        // drawable instead of returning early.
        if (customCheckButtonResId != -1) {
            customCheckButtonResId = -1
            binding.checkBox.setButtonDrawable(DrawableIds.checkDefault)
        }
    }

    override fun performClick(): Boolean {
        // Toggling before the normal click handling means click listeners already see the new
        // checked state.
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // This does not notify onCheckedChangeListener, because the listener is only called from
        // toggle.
        binding.checkBox.isChecked = checked
    }

    fun setCustomCheckButtonResId(resId: Int) {
        // The same id is skipped so the drawable is not set again for no change.
        if (resId == customCheckButtonResId) return
        if (resId == -1) {
            binding.checkBox.setButtonDrawable(DrawableIds.checkDefault)
        } else {
            binding.checkBox.setButtonDrawable(resId)
        }
        customCheckButtonResId = resId
    }

    fun setEndIcon(text: String?) {
        // A null or empty text hides the icon, and the old icon is left in place.
        if (TextUtils.isEmpty(text)) {
            binding.iconView.visibility = View.GONE
        } else {
            binding.iconView.setIcon(text)
            binding.iconView.visibility = View.VISIBLE
        }
    }

    fun setEndIconColor(color: Int) {
        binding.iconView.setColor(color)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    fun setStartPadding(right: Int) {
        val checkBox = binding.checkBox
        // This throws if the check box's layout params are not MarginLayoutParams. Reassigning
        // them makes the new margin take effect.
        val lp = checkBox.layoutParams as ViewGroup.MarginLayoutParams
        lp.marginStart = right
        checkBox.layoutParams = lp
    }

    fun setSubtitle(resId: Int) {
        binding.firstTextView.setText(resId)
        // The resource overload always shows the subtitle, unlike the CharSequence overload, which
        // hides it when the text is empty.
        binding.firstTextView.visibility = View.VISIBLE
    }

    fun setSubtitleMode(style: Int) {
        subtitleHelper.setStyle(style)
    }

    fun setTitle(resId: Int) {
        binding.secondTextView.setText(resId)
    }

    fun setTitleMode(style: Int) {
        titleHelper.setStyle(style)
    }

    /**
     * Change the checked state of the view to the inverse of its current state.
     */
    override fun toggle() {
        binding.checkBox.toggle()
        if (onCheckedChangeListener != null) {
            // The listener receives the state after the toggle.
            onCheckedChangeListener?.onCheckedChanged(binding.checkBox, isChecked)
        }
    }

    fun setTitle(text: CharSequence?) {
        binding.secondTextView.text = text
    }

    fun setSubtitle(text: CharSequence?) {
        binding.firstTextView.text = text
        if (text.isNullOrEmpty()) {
            binding.firstTextView.visibility = View.GONE
        } else {
            binding.firstTextView.visibility = View.VISIBLE
        }
    }
}
