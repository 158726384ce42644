/*
 * Binds a spacer: bindWidget sets the label text, and applyInteractive shows the label and a
 * spring icon only outside interactive mode.
 */
package app.dashboard.widgets

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dashboard.adapters.BaseWidgetAdapter
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.spacer.SpringDrawable
import cc.zenbefen.model.core.widget.Widget

/**
 * Spacer widget: shows its height and a spring icon while not interactive.
 */
internal class SpacerDelegate : BaseWidgetAdapter(
    LayoutIds.spacer,
) {

    override fun bindContent(context: Context, view: View, widget: Widget) {
        // no op
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        val label: TextView? = view.findViewById(ViewIds.label)
        // Shows the height followed by "x"; for example, a height of 3 shows "3x".
        label?.text = "${widget.height}x"
    }

    override fun applyInteractive(view: View, widget: Widget, isInteractive: Boolean) {
        super.applyInteractive(view, widget, isInteractive)
        val label: TextView? = view.findViewById(ViewIds.label)
        label?.visibility = if (isInteractive) View.GONE else View.VISIBLE
        val icon: ImageView? = view.findViewById(ViewIds.icon)
        icon?.visibility = if (isInteractive) View.GONE else View.VISIBLE
        if (!isInteractive) {
            val drawable = icon?.drawable
            // The drawable is created only once, the first time the icon has none. Later calls
            // keep it, so its color comes from the spacer theme attribute at that moment.
            if (icon != null && drawable == null) {
                icon.setImageDrawable(SpringDrawable(MaterialColors.getColor(icon, ThemeAttrs.spacerColor)))
            }
        }
    }

    override fun onRecycle(view: View) {
        // no op
    }
}
