/*
 * Shows a title beside a toggle group whose buttons select a HorizontalAlignment. setAlignments
 * builds one button per alignment and gives each an icon and a view id through the companion's
 * extension functions. When the toggle reports a button change, the listener set in init maps the
 * view id back to an alignment and passes it to onAlignmentChangedListener. init must run before
 * the setters, since it creates the binding and the TitleStyler they use.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import cc.zenbefen.model.core.enums.HorizontalAlignment
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import app.ui.binding9.ToggleTextBinding
import app.resources5.ResourceIds
import app.res3.ThemeAttrs
import app.res3.ViewIds

/**
 * A custom layout with "title + align icon toggles" (start/center/end).
 *
 * It can be used in list view items.
 */
class ZenbefenListItemHorizontalAlignmentLayout : ZenbefenListItemLayout {

    private lateinit var binding: ToggleTextBinding

    /**
     * Wraps the title TextView so that setTitleMode can apply a style chosen by a mode value.
     */
    private lateinit var titleHelper: TitleStyler

    /**
     * Receives this layout and the alignment of the button whose state changed.
     */
    var onAlignmentChangedListener: ((layout: ZenbefenListItemHorizontalAlignmentLayout, alignment: HorizontalAlignment) -> Unit)? =
        null

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, set: AttributeSet?) : super(context, set, ThemeAttrs.listItemStyle)

    override fun init(
        context: Context,
        set: AttributeSet?,
    ) {
        super.init(context, set)

        binding = ToggleTextBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.text)

        binding.toggle.setOnButtonCheckedListener(
            object : ZenbefenToggleLayout.OnButtonCheckedListener {
                override fun onButtonChecked(
                    group: ZenbefenToggleLayout,
                    buttonViewId: Int,
                    checked: Boolean,
                ) {
                    // Inverse of toButtonId: alignStart and alignEnd map to START and END, and any
                    // other id, including alignCenter, maps to CENTER.
                    val alignment =
                        when (buttonViewId) {
                            ViewIds.alignStart -> HorizontalAlignment.START
                            ViewIds.alignEnd -> HorizontalAlignment.END
                            else -> HorizontalAlignment.CENTER
                        }

                    // Fired for every reported button change whether checked is true or false, so
                    // a button being unchecked also reports its alignment.
                    onAlignmentChangedListener?.invoke(
                        this@ZenbefenListItemHorizontalAlignmentLayout,
                        alignment,
                    )
                }
            },
        )
    }

    /**
     * Sets alignment items and initial alignment state.
     */
    fun setAlignments(
        items: Array<HorizontalAlignment>,
        checked: HorizontalAlignment?,
    ) {
        // Builds two parallel arrays in the order of items, so items[i] gets icon i and button id
        // i; for [START, END] with checked END the checked id is alignEnd, and -1 marks no checked
        // button.
        binding.toggle.setItemsByResId(
            items.map { it.toIconResId() }.toIntArray(),
            items.map { it.toButtonId() }.toIntArray(),
            if (checked != null) {
                checked.toButtonId()
            } else {
                -1
            },
        )
    }

    /**
     * Sets title resource id.
     *
     * @param titleResId the title resource id.
     */
    fun setTitle(@StringRes titleResId: Int) {
        binding.text.setText(titleResId)
    }

    /**
     * Sets title mode.
     *
     * @param titleMode the title mode.
     */
    fun setTitleMode(titleMode: Int) {
        // Delegates to TitleStyler, which styles binding.text according to titleMode.
        titleHelper.setStyle(titleMode)
    }

    /**
     * Sets title string.
     *
     * @param title the title string.
     */
    fun setTitle(title: CharSequence?) {
        binding.text.text = title
    }

    companion object {

        /**
         * Any value other than START or END gets the center icon.
         */
        @DrawableRes
        fun HorizontalAlignment.toIconResId(): Int =
            when (this) {
                HorizontalAlignment.START -> ResourceIds.alignStart
                HorizontalAlignment.END -> ResourceIds.alignEnd
                else -> ResourceIds.alignCenter
            }

        /**
         * These ids must match the ones handled in the listener set in init; an unmatched id would
         * be reported as CENTER.
         */
        @IdRes
        fun HorizontalAlignment.toButtonId(): Int =
            when (this) {
                HorizontalAlignment.START -> ViewIds.alignStart
                HorizontalAlignment.END -> ViewIds.alignEnd
                else -> ViewIds.alignCenter
            }
    }
}
