/*
 * Renders one widget-menu row in a RecyclerView and sends its clicks to a WidgetActionListener.
 * bind() copies a WidgetItem into the row: the title, the icon, a status label chosen from the
 * checked and enabled flags, a tint picked by the widget's group, and whether the more button
 * shows, based on the type's docs URL. bind also records the widget type and the clickable flag
 * that onClick reads later. A click on the more button calls onWidgetRenamed with the current
 * title text, and a click anywhere else on the row calls onWidgetSelected only while clickable is
 * true.
 */
package app.widget.holder

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.enums.WidgetGroup
import cc.zenbefen.model.core.enums.WidgetType
import com.google.android.material.color.MaterialColors.getColor
import app.res.Drawables
import app.res.ViewIds
import app.res.widgetDocsUrl
import app.resources5.ResourceIds

class MenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private val icon = itemView.findViewById<ImageView>(ViewIds.icon)!!
    private val title = itemView.findViewById<TextView>(ViewIds.title)!!
    private val statusText = itemView.findViewById<TextView>(ViewIds.statusText)!!
    private val moreButton = itemView.findViewById<View>(ViewIds.moreButton)!!
    private var listener: WidgetActionListener? = null
    private var widgetType: WidgetType? = null
    /**
     * Set on every bind. Only rows bound with isChecked false and isEnabled true accept selection
     * clicks.
     */
    private var clickable = false

    /**
     * The holder handles both click sources itself, and onClick tells them apart by view id.
     */
    init {
        itemView.setOnClickListener(this)
        moreButton.setOnClickListener(this)
    }

    /**
     * Resolves a themed color attribute against itemView's theme; for example, SENSORS resolves
     * displayColor, HEADER_LINE resolves headerColor, and any group not listed falls back to
     * displayColor.
     */
    private fun resolveGroupColor(group: WidgetGroup): Int {
        return when (group) {
            WidgetGroup.CONTROLLERS -> getColor(itemView, ThemeAttrs.controllersColor)
            WidgetGroup.DISPLAYS, WidgetGroup.NOTIFICATIONS, WidgetGroup.SENSORS -> getColor(itemView, ThemeAttrs.displayColor)
            WidgetGroup.INTERFACE -> getColor(itemView, ThemeAttrs.interfaceColor)
            WidgetGroup.HEADER_LABELS,
            WidgetGroup.HEADER_BOX,
            WidgetGroup.HEADER_BACKGROUND,
            WidgetGroup.HEADER_LINE,
            WidgetGroup.HEADER_BUTTON -> getColor(itemView, ThemeAttrs.headerColor)
            WidgetGroup.OTHER -> getColor(itemView, ThemeAttrs.otherColor)
            else -> getColor(itemView, ThemeAttrs.displayColor)
        }
    }

    /**
     * Used by both the checked and the disabled state; the enabled branch of bind undoes each
     * change made here, which matters because recycled holders keep the previous row's state.
     */
    private fun showStatus(textRes: Int, colorAttr: Int) {
        statusText.setText(textRes)
        statusText.setTextColor(getColor(statusText, colorAttr))

        if (statusText.visibility != View.VISIBLE) {
            statusText.isVisible = true
        }
        title.alpha = 0.5f
        icon.alpha = 0.5f
        icon.isEnabled = false
    }

    /**
     * This only hides the button, and every bind sets the button's visibility again from the docs
     * URL.
     */
    fun hideMoreButton() {
        moreButton.isGone = true
    }

    fun setListener(listener: WidgetActionListener?) {
        this.listener = listener
    }

    fun bind(menuItem: WidgetItem) {
        widgetType = menuItem.widgetType

        title.setText(menuItem.position)
        // A widgetId of 0 clears the image instead of passing 0 to setImageResource.
        if (menuItem.widgetId == 0) {
            icon.setImageBitmap(null)
        } else {
            icon.setImageResource(menuItem.widgetId)
        }

        // Checked takes precedence over enabled: a checked row shows the active status, an enabled
        // row shows no status at full opacity, and any other row shows the inactive status.
        if (menuItem.isChecked) {
            showStatus(ResourceIds.statusActive, ThemeAttrs.headerColor)
            clickable = false
        } else if (menuItem.isEnabled) {
            if (statusText.visibility != View.GONE) {
                statusText.isGone = true
            }
            title.alpha = 1.0f
            icon.alpha = 1.0f
            icon.isEnabled = true
            clickable = true
        } else {
            showStatus(ResourceIds.statusInactive, ThemeAttrs.inactiveColor)
            clickable = false
        }

        // The noIcon drawable stays untinted; every other icon gets the group color with SRC_ATOP,
        // which paints the color only over the icon's opaque pixels.
        if (menuItem.widgetId == Drawables.noIcon) {
            icon.colorFilter = null
        } else {
            icon.setColorFilter(
                resolveGroupColor(menuItem.widgetType.widgetGroup),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        val docsUrl = menuItem.widgetType.widgetDocsUrl()
        // The button shows only when the URL is neither null nor empty.
        moreButton.isVisible = docsUrl.isNullOrEmpty() == false
    }

    override fun onClick(v: View) {
        if (v.id == ViewIds.moreButton) {
            listener?.onWidgetRenamed(widgetType, title.text.toString())
        } else if (clickable) {
            listener?.onWidgetSelected(widgetType)
        }
    }
}
