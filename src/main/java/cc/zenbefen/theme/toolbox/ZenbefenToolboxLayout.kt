/*
 * Builds the bar in code: a horizontal LinearLayout inside a HorizontalScrollView, centred in this
 * FrameLayout, so a row wider than the bar scrolls sideways. Each add call creates a view,
 * registers it in items under its id and appends it to the row. Later calls look the view up there
 * and do nothing for an unknown id. Checking sets selected and activating sets activated, and an
 * item made without a colour number maps both states to the accent colour.
 */
package cc.zenbefen.theme.toolbox

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.utils.IconFontDrawable
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors

/**
 * The floating bar of the widget canvas: one row of actions (a leading button, icon items with
 * their titles, dividers), each found by its id. Items are shown, hidden, checked, activated and
 * badged by id; a tap reports the id to the listener set with [setOnActionClick].
 */
class ZenbefenToolboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val items = HashMap<Int, View>()
    private val badges = HashMap<Int, TextView>()
    /**
     * The listener is read when a tap happens, not when an item is built, so it can be set or
     * replaced after items exist; null makes taps do nothing.
     */
    private var actionClick: ((Int) -> Unit)? = null

    init {
        val scroll = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            // Stretches the row to the scroll view's width when the row is narrower than it.
            isFillViewport = true
        }
        scroll.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(scroll, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnActionClick(listener: ((Int) -> Unit)?) {
        actionClick = listener
    }

    /** The leading, filled button (title and icon glyph). */
    fun addButton(id: Int, titleRes: Int, iconRes: Int) {
        val button = MaterialButton(context).apply {
            this.id = id
            text = context.getString(titleRes)
            isAllCaps = false
            // The glyph takes the theme's colorOnPrimary to match the filled button's text;
            // without that attribute it falls back to 0, a transparent colour.
            icon = glyph(iconRes, MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnPrimary, 0))
            setOnClickListener { actionClick?.invoke(id) }
        }
        addItemView(id, button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp(8)
            marginEnd = dp(8)
        })
    }

    /**
     * An icon item with its title under it. [color] is a zenbefen colour number (0 to 11) for the
     * glyph and title; below 0 they take the theme's text colour.
     */
    fun addItem(id: Int, titleRes: Int, color: Int = -1, iconRes: Int) {
        val tint = if (color >= 0) {
            ColorStateList.valueOf(resolveThemeColor(color))
        } else {
            val normal = MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnSurface, 0)
            val accent = MaterialColors.getColor(this, com.google.android.material.R.attr.colorPrimary, normal)
            // A state list takes the first entry that matches, so selected or activated gives the
            // accent, and the empty set placed last is the default.
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_activated),
                    intArrayOf(),
                ),
                intArrayOf(accent, accent, normal),
            )
        }
        val title = TextView(context).apply {
            text = context.getString(titleRes)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            gravity = Gravity.CENTER
            setTextColor(tint)
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, glyph(iconRes, tint), null, null)
            compoundDrawablePadding = dp(2)
            // Lets the title copy the item frame's selected and activated states, so
            // setItemChecked and setItemActivated on the frame recolour both the title and its
            // glyph.
            isDuplicateParentStateEnabled = true
        }
        // The frame wraps the title so that setBadge can lay a badge over it; the button and the
        // divider are not FrameLayouts and take no badge.
        val item = FrameLayout(context).apply {
            this.id = id
            isClickable = true
            isFocusable = true
            minimumWidth = dp(56)
            setPadding(dp(6), dp(6), dp(6), dp(6))
            addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            setOnClickListener { actionClick?.invoke(id) }
        }
        addItemView(id, item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** A thin vertical line between item groups. */
    fun addDivider(id: Int) {
        val divider = View(context).apply {
            this.id = id
            setBackgroundColor(MaterialColors.getColor(this, com.google.android.material.R.attr.colorOutline, 0x1F000000))
        }
        addItemView(id, divider, LinearLayout.LayoutParams(dp(1), dp(32)).apply {
            marginStart = dp(4)
            marginEnd = dp(4)
        })
    }

    fun setItemVisible(id: Int, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden item gives its space to the others.
        items[id]?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Dividers are kept in the same map as items, so this is the same lookup.
     */
    fun setDividerVisible(id: Int, visible: Boolean) {
        setItemVisible(id, visible)
    }

    /** A checked item (a toggle such as select all) is drawn in the accent colour. */
    fun setItemChecked(id: Int, checked: Boolean) {
        items[id]?.isSelected = checked
    }

    fun setItemActivated(id: Int, activated: Boolean) {
        items[id]?.isActivated = activated
    }

    /**
     * Returns false for an id that was never added, as well as for a hidden item.
     */
    fun isItemVisible(id: Int): Boolean = items[id]?.visibility == View.VISIBLE

    /** A count in a round badge at the item's top end; a count of 0 or less clears it. */
    fun setBadge(id: Int, count: Int, backgroundColor: Int, textColor: Int) {
        if (count <= 0) {
            clearBadge(id)
            return
        }
        // Returns quietly for an unknown id or for a view that is not an item frame.
        val item = items[id] as? FrameLayout ?: return
        // The badge view is created and attached only the first time; later calls reuse it and
        // only restyle it.
        val badge = badges.getOrPut(id) {
            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                gravity = Gravity.CENTER
                minWidth = dp(16)
                setPadding(dp(4), 0, dp(4), 0)
                item.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP or Gravity.END))
            }
        }
        badge.background = GradientDrawable().apply {
            cornerRadius = dp(8).toFloat()
            setColor(backgroundColor)
        }
        badge.setTextColor(textColor)
        badge.text = count.toString()
        badge.visibility = View.VISIBLE
    }

    fun clearBadge(id: Int) {
        // Removing the badge from the map and from the frame together makes the next setBadge
        // create a fresh badge.
        badges.remove(id)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    private fun addItemView(id: Int, view: View, params: LinearLayout.LayoutParams) {
        // Adding an id again replaces its view and drops its badge; the new view goes to the end
        // of the row, not to the old view's place.
        items.remove(id)?.let { row.removeView(it) }
        clearBadge(id)
        items[id] = view
        row.addView(view, params)
    }

    private fun glyph(iconRes: Int, color: Int) =
        IconFontDrawable.Builder(context).iconFont().icon(iconRes).color(color).size(24f).build()

    private fun glyph(iconRes: Int, colors: ColorStateList) =
        IconFontDrawable.Builder(context).iconFont().icon(iconRes).color(colors).size(24f).build()

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(8) is 8 * 2.75 + 0.5 = 22.5, which
     * truncates to 22.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()
}
