/*
 * Shows a toggle tile made of an icon, a value label, a title and a status line, all inflated from
 * one binding. initTileLayout inflates that binding into this layout and hands the title, status
 * and spacer views to the base class. It must run before applyState, onTextSizeChanged or a
 * labelVisibility change, since all three read the lateinit binding. applyState then paints a
 * State onto those views, and onTextSizeChanged keeps the label text and the icon the same pixel
 * size.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding3.WidgetImageChipBinding
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.weltera.tiles.State
import cc.zenbefen.theme.utils.ThemeIcons

class ButtonTileLayout : ButtonTileBase {
    override fun isToggleTap(event: MotionEvent): Boolean {
        // only touches below the title toggle the tile
        return event.y >= titleView.bottom
    }

    override fun applyState(state: State) {
        // A non-null iconName set on this tile takes priority over the icon named by the state.
        val iconName = iconName ?: state.iconName
        binding.icon.setZenbefenImage(ThemeIcons.IconSpec.parse(iconName))
        binding.icon.setThemeDependantColor(state.iconColor)
        setBackgroundColor(state.tileColor)
        binding.value.setThemeDependantTextColor(state.textColor)
        val stateText = state.text
        // With no text of its own, the label falls back to the generic on or off string, chosen by
        // whether this state equals stateOn.
        if (stateText.isNullOrEmpty()) {
            val isOn = state == stateOn
            binding.value.setText(if (isOn) ResourceIds.labelOn else ResourceIds.labelOff)
        } else {
            binding.value.text = state.text
        }
    }

    private lateinit var binding: WidgetImageChipBinding

    var iconName: String? = null
    var labelVisibility: Boolean = true
        set(value) {
            // The view is only touched when the value actually changes, so the initial true leaves
            // the label at its inflated visibility until the first change.
            if (field != value) {
                binding.value.visibility = if (value) View.VISIBLE else View.GONE
            }
            field = value
        }

    override fun onTextSizeChanged(textSize: Int) {
        super.onTextSizeChanged(textSize)
        binding.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        // The icon is kept square at the text size: a 48px text size gives a 48x48px icon.
        // Reassigning layoutParams makes the new size take effect.
        val layoutParams = binding.icon.layoutParams
        layoutParams.width = textSize
        layoutParams.height = textSize
        binding.icon.layoutParams = layoutParams
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        // Inflating with this as parent attaches the chip views directly to this layout.
        binding = WidgetImageChipBinding.inflate(LayoutInflater.from(context), this)
        titleView = binding.title
        statusView = binding.status
        space = binding.space

        // set alignment
        (binding.status.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The status line is positioned horizontally by the base alignment's bias. Writing the
            // params back applies the change.
            horizontalBias = alignment.constraintBias
            binding.status.layoutParams = this
        }
        binding.flexLayout.justifyContent = alignment.flexJustifyContent
    }
}
