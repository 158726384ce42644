/*
 * Builds a list row with a text item next to a floating action button. Both constructors call
 * initViews, which inflates the views and keeps the binding for later calls. The text, icon, mode,
 * click and tag setters pass their values on to the text item. Taps on the button go to
 * onActionClickListener, with this layout as the argument. While setActionVisible(false) is in
 * effect, hideAction and showAction leave the button alone. Every setter goes through a nullable
 * binding, so calls made before inflation do nothing.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.ListItemTextFabBinding
import app.res3.DrawableIds

class ZenbefenListItemAutomationWaitActionLayout : CoordinatorLayout {
    private var binding: ListItemTextFabBinding? = null
    // true until the layout has been inflated
    private var initialized = true
    /**
     * Set only by setActionVisible; when false, hideAction and showAction return without touching
     * the button.
     */
    private var actionVisible = true
    var onActionClickListener: ((ZenbefenListItemAutomationWaitActionLayout) -> Unit)? = null
    private fun initViews(context: Context) {
        layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        // initialized flips to false after the first pass, so a second call to initViews would not
        // inflate again.
        if (initialized) {
            val binding = ListItemTextFabBinding.inflate(LayoutInflater.from(context), this)
            // Clipping is turned off so that children can draw past this layout's bounds and
            // padding.
            clipChildren = false
            clipToPadding = false
            this.binding = binding

            binding.textItem.setCornersMode(4)

            val icon = ContextCompat.getDrawable(context, DrawableIds.fabOverlay)
            if (icon != null) {
                binding.fab.overlay.add(icon)
                // Keeps the overlay sized to the action button
                binding.fab.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                    icon.setBounds(0, 0, right - left, bottom - top)
                }
            }
            // The listener is read at tap time, so it can be set or replaced after construction.
            binding.fab.setOnClickListener {
                onActionClickListener?.invoke(
                    this
                )
            }
        }
        initialized = false
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    fun hideAction() {
        if (!actionVisible) return
        // INVISIBLE keeps the button's space, unlike the GONE used by setActionVisible(false).
        binding?.fab?.visibility = View.INVISIBLE
    }

    fun showAction() {
        if (!actionVisible) return
        binding?.fab?.visibility = View.VISIBLE
    }

    fun setActionVisible(visible: Boolean) {
        this.actionVisible = visible
        binding?.fab?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setEndIcon(icon: String?) {
        binding?.textItem?.setEndIcon(icon)
    }

    fun setEndIconColor(color: Int) {
        // The same resolved color goes both into the tint list and straight onto an icon-font
        // drawable.
        val mutedColor = ThemeColors.resolveThemeColor(this, color)
        binding?.let { binding ->
            binding.textItem.setEndIconColorStateList(ColorStateList.valueOf(mutedColor))
            // Index 2 of the relative compound drawables is the end slot; only an IconFontDrawable
            // there is recolored directly.
            val endDrawable = binding.textItem.compoundDrawablesRelative[2]
            if (endDrawable is IconFontDrawable) {
                endDrawable.setColor(mutedColor)
            }
        }
    }

    fun setMode(mode: Int) {
        binding?.textItem?.setMode(mode)
    }

    /**
     * Row clicks go to the text item, not to this layout; before inflation the listener is
     * dropped.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding?.textItem?.setOnClickListener(listener)
    }

    fun setStartIcon(icon: String?) {
        binding?.textItem?.setStartIcon(icon)
    }

    fun setStartIconColor(color: Int) {
        val mutedColor = ThemeColors.resolveThemeColor(this, color)
        binding?.let { binding ->
            binding.textItem.setStartIconColorStateList(ColorStateList.valueOf(mutedColor))
            // Index 0 is the start slot, the counterpart of the end-slot handling in
            // setEndIconColor.
            val startDrawable = binding.textItem.compoundDrawablesRelative[0]
            if (startDrawable is IconFontDrawable) {
                startDrawable.setColor(mutedColor)
            }
        }
    }

    /**
     * The tag is stored on this layout and copied to the text item, so a lookup on either view
     * finds it.
     */
    override fun setTag(key: Int, tag: Any?) {
        super.setTag(key, tag)
        binding?.textItem?.setTag(key, tag)
    }

    fun setText(text: CharSequence) {
        binding?.textItem?.setText(text)
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        binding?.textItem?.setTag(tag)
    }
}
