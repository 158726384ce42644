/*
 * A list row with a start icon, a title, a subtitle, a colour button and an end icon, all reached
 * through a binding that init inflates into this view. init also wraps the two text views in
 * styler helpers and routes button clicks to onColorClickListener. Each setter then changes one
 * child view, and the text and icon setters hide their view when given empty input.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import app.res3.ThemeAttrs
import app.ui.binding9.IconButtonTextBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemIconTitleSubtitleColorEndIconLayout : ZenbefenListItemLayout {

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    /**
     * This field and the helpers below are lateinit and are only assigned in init, so any setter
     * that runs before init throws UninitializedPropertyAccessException.
     */
    private lateinit var binding : IconButtonTextBinding

    private lateinit var titleHelper : TitleStyler
    private lateinit var subtitleHelper : SubtitleStyler

    var onColorClickListener : OnClickListener? = null

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = IconButtonTextBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.firstText)
        subtitleHelper = SubtitleStyler(binding.secondText)
        binding.button.setOnClickListener { onColorClick(it) }
    }

    private fun onColorClick(view: View) {
        // Passes this row rather than the clicked button, so listeners get the item layout; when
        // no listener is set the click does nothing.
        onColorClickListener?.onClick(this)
    }

    ///LeftSide: IconView

    fun setStartIcon(iconName : String?) {
        // Null or "" hides the view but keeps the icon that was set before, so a later non-empty
        // name replaces it.
        if (TextUtils.isEmpty(iconName)) {
            binding.secondIconView.visibility = View.GONE
        } else {
            // The start icon is held in secondIconView and the end icon in firstIconView.
            binding.secondIconView.setIcon(iconName)
            binding.secondIconView.visibility = View.VISIBLE
        }
    }

    fun setStartIconColor(color : Int) {
        binding.secondIconView.setColor(color)
    }

    /**
     * This overload leaves visibility alone, so a title hidden by an earlier empty CharSequence
     * stays GONE.
     */
    fun setTitle(stringRes : Int) {
        binding.firstText.setText(stringRes)
    }

    fun setTitle(title : CharSequence?) {
        binding.firstText.text = title
        // For example, setTitle("") or setTitle(null) gives GONE, and setTitle("A") gives VISIBLE.
        binding.firstText.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setTitleMode(mode : Int) {
        titleHelper.setStyle(mode)
    }

    ///MiddleSide:  Subtitle

    fun setSubtitle(stringRes : Int) {
        // As with setTitle(Int), visibility is not changed here.
        binding.secondText.setText(stringRes)
    }

    fun setSubtitle(subtitle : CharSequence?) {
        binding.secondText.text = subtitle
        binding.secondText.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setSubtitleMode(mode : Int) {
        subtitleHelper.setStyle(mode)
    }

    ///RightSide:  Button

    fun setColor(@ColorInt color: Int) {
        // Only changes the button's colour; the click routing set in init stays in place.
        binding.button.color = color
    }

    fun setEndIcon(iconName : String?) {
        if (TextUtils.isEmpty(iconName)) {
            binding.firstIconView.visibility = View.GONE
        } else {
            binding.firstIconView.setIcon(iconName)
            binding.firstIconView.visibility = View.VISIBLE
        }
    }

    fun setEndIconColor(color : Int) {
        binding.firstIconView.setColor(color)
    }

}
