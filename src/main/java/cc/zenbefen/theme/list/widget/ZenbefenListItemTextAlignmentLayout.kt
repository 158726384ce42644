/*
 * A list row with a title and a segmented toggle for choosing a text alignment.
 * setAlignmentOptions turns the offered alignments into icon and view-id arrays for the toggle.
 * The button-checked callback set in init maps the checked view id back to an alignment and passes
 * it to onTextAlignmentChangedListener.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import app.ui.binding9.ToggleItemBinding2
import cc.zenbefen.model.core.enums.TextAlignment as TextAlign
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import app.resources5.ResourceIds
import app.res3.ThemeAttrs
import app.res3.ViewIds

class ZenbefenListItemTextAlignmentLayout : ZenbefenListItemLayout {

    private lateinit var binding: ToggleItemBinding2
    private lateinit var titleHelper: TitleStyler
    var onTextAlignmentChangedListener: ((ZenbefenListItemTextAlignmentLayout, TextAlign) -> Unit)? =
        null

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ToggleItemBinding2.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        binding.toggle.setOnButtonCheckedListener(object : ZenbefenToggleLayout.OnButtonCheckedListener {
            override fun onButtonChecked(
                group: ZenbefenToggleLayout,
                checkedId: Int,
                isChecked: Boolean
            ) {
                // Any id other than left or right counts as middle. isChecked is not read, so a
                // callback that reports a button being unchecked is also passed on as that
                // button's alignment.
                val align = when (checkedId) {
                    ViewIds.alignLeft -> TextAlign.LEFT
                    ViewIds.alignRight -> TextAlign.RIGHT
                    else -> TextAlign.MIDDLE
                }
                onTextAlignmentChangedListener?.invoke(this@ZenbefenListItemTextAlignmentLayout, align)
            }
        })
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.defaultStyle)

    fun setAlignmentOptions(items: Array<TextAlign>, currentAlignment: TextAlign?) {
        val toggle = binding.toggle

        // icons and ids are built from items in the same order, so position i of each array
        // describes the same button; any alignment other than LEFT or RIGHT gets the middle icon
        // and id.
        val icons = items.map {
            when (it) {
                TextAlign.LEFT -> ResourceIds.alignLeftIcon
                TextAlign.RIGHT -> ResourceIds.alignRightIcon
                else -> ResourceIds.alignMiddleIcon
            }
        }.toIntArray()
        val ids = items.map {
            when (it) {
                TextAlign.LEFT -> ViewIds.alignLeft
                TextAlign.RIGHT -> ViewIds.alignRight
                else -> ViewIds.alignMiddle
            }
        }.toIntArray()
        // Null, or any value not listed, yields View.NO_ID; for example, currentAlignment null
        // with items [LEFT, RIGHT] passes NO_ID along with the left and right ids.
        val checkedId = when (currentAlignment) {
            TextAlign.LEFT -> ViewIds.alignLeft
            TextAlign.RIGHT -> ViewIds.alignRight
            TextAlign.MIDDLE -> ViewIds.alignMiddle
            else -> View.NO_ID
        }
        toggle.setItemsByResId(icons, ids, checkedId)
    }

    fun setTitle(@StringRes title: Int) {
        binding.title.setText(title)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs,
        ThemeAttrs.defaultStyle
    )

    fun setTitle(title: CharSequence?) {
        binding.title.text = title
    }
}
