package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.annotation.StringRes
import app.res3.ThemeAttrs
import app.ui.binding9.IndexedRadioRowBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

/**
 * Radio list row with a numbered index before the radio button, a title and an optional subtitle.
 */
class ZenbefenListItemIndexedRadioLayout : ZenbefenListItemLayout, Checkable {
    private lateinit var binding: IndexedRadioRowBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = IndexedRadioRowBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        subtitleHelper = SubtitleStyler(binding.subtitle)
    }

    fun setIndex(index: Int) {
        // Shown as plain decimal digits, like the other indexed rows.
        binding.index.text = index.toString()
    }

    override fun isChecked(): Boolean = binding.radioButton.isChecked

    /** Sets the state without calling the listener; only a toggle reports a change. */
    override fun setChecked(checked: Boolean) {
        binding.radioButton.isChecked = checked
    }

    // A click checks the row; a checked row stays checked and the click goes on as a plain click.
    override fun performClick(): Boolean {
        if (!isChecked) {
            toggle()
            return true
        }
        return super.performClick()
    }

    override fun toggle() {
        binding.radioButton.toggle()
        checkedChangeListener?.onCheckedChanged(binding.radioButton, isChecked)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setTitle(@StringRes id: Int) {
        binding.title.setText(id)
    }

    fun setTitle(title: CharSequence?) {
        binding.title.text = title
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setSubtitle(@StringRes id: Int) {
        binding.subtitle.setText(id)
        binding.subtitle.visibility = VISIBLE
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.subtitle.text = subtitle
        binding.subtitle.visibility = if (TextUtils.isEmpty(subtitle)) GONE else VISIBLE
    }
}
