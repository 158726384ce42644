/*
 * Presents vertical alignment choices as a titled toggle group and reports the chosen alignment as
 * a VerticalAlignment. The companion extensions map each enum value to a label resource and a
 * toggle view id. setItems pushes those into the group, and the check listener maps the id back to
 * the enum before calling onAlignmentChangedListener.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.IdRes
import cc.zenbefen.model.core.enums.VerticalAlignment
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import databinding.ListItemVerticalAlignmentBinding
import app.res3.ThemeAttrs
import app.res3.ViewIds
import app.resources5.ResourceIds

class ZenbefenListItemVerticalAlignmentLayout : ZenbefenListItemLayout {

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        val inflater = LayoutInflater.from(context)
        binding = ListItemVerticalAlignmentBinding.inflate(inflater, this)
        titleHelper = TitleStyler(binding.title)
        binding.toggleLayout.setOnButtonCheckedListener(object : ZenbefenToggleLayout.OnButtonCheckedListener {

            override fun onButtonChecked(group: ZenbefenToggleLayout, checkedId: Int, isChecked: Boolean) {
                // Any id other than top or bottom, including the center id, resolves to CENTER.
                // isChecked is not read, so every check event reports the alignment for checkedId.
                val verticalAlignment = when (checkedId) {
                    ViewIds.alignTop -> VerticalAlignment.TOP
                    ViewIds.alignBottom -> VerticalAlignment.BOTTOM
                    else -> VerticalAlignment.CENTER
                }
                onAlignmentChangedListener?.invoke(this@ZenbefenListItemVerticalAlignmentLayout, verticalAlignment)
            }

        })
    }

    fun setItems(items: Array<VerticalAlignment>, checkedItem: VerticalAlignment?) {
        // Labels and ids are derived per item in the same order, so items[i] keeps both at index
        // i; for example, [TOP, BOTTOM] gives the ids alignTop and alignBottom.
        binding.toggleLayout.setItemsByResId(
            items.map { it.toLabelRes() }.toIntArray(),
            items.map { it.toToggleValue() }.toIntArray(),
            if (checkedItem != null) {
                // A null checkedItem passes -1 in place of a view id.
                checkedItem.toToggleValue()
            } else -1
        )
    }

    fun setTitle(text: CharSequence?) {
        binding.title.text = text
    }

    fun setTitle(titleRes: Int) {
        binding.title.setText(titleRes)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    var onAlignmentChangedListener: ((view: ZenbefenListItemVerticalAlignmentLayout, verticalAlignment: VerticalAlignment) -> Unit)? = null

    private lateinit var binding: ListItemVerticalAlignmentBinding
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    companion object {

        // Every value other than TOP and BOTTOM shares one label resource.
        fun VerticalAlignment.toLabelRes(): Int {
            return when (this) {
                VerticalAlignment.TOP -> ResourceIds.r8
                VerticalAlignment.BOTTOM -> ResourceIds.p8
                else -> ResourceIds.q8
            }
        }

        // Mirrors the listener's id mapping: TOP maps to alignTop and back to TOP, while any other
        // value maps to alignCenterVertical, which reads back as CENTER.
        @IdRes
        fun VerticalAlignment.toToggleValue(): Int {
            return when (this) {
                VerticalAlignment.TOP -> ViewIds.alignTop
                VerticalAlignment.BOTTOM -> ViewIds.alignBottom
                else -> ViewIds.alignCenterVertical
            }
        }

    }
}
