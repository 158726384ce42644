/*
 * Builds a single-row app bar whose only child is a logo action layout for navigation, actions and
 * an optional overflow popup. The shorter constructors chain to the three-argument one with the
 * app bar style attribute. The context passed to the superclass is wrapped in a Material theme
 * overlay with a default style. Each header call is then a direct forward to the action layout.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import app.res3.StyleRes
import app.res3.ThemeAttrs
import app.res3.ViewIds

class SimpleLogoAppBarLayout : AppBarHeader {

    /**
     * Assigned only in the three-argument constructor, which both other constructors reach through
     * this(...).
     */
    private val actionLayout: ZenbefenAppBarLogoActionLayout

    constructor(context: Context) : this(context, null, ThemeAttrs.appBarStyle)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, ThemeAttrs.appBarStyle)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        MaterialThemeOverlay.wrap(context, attr, defStyleAttr, StyleRes.defaultAppBarStyle),
        attr,
        defStyleAttr
    ) {
        // The action layout is built with the context as passed in, not the themed one
        actionLayout =
            ZenbefenAppBarLogoActionLayout(context).apply {
                id = ViewIds.appBarActionLayout
                // Clicks on navigation and actions are routed back through this header's handler
                // and invokeAction.
                onNavigationClick = { this@SimpleLogoAppBarLayout.onNavigationClick?.invoke() }
                onActionClick = { actionId -> invokeAction(actionId) }
                setContentDesign(this@SimpleLogoAppBarLayout.contentDesign)
            }
        // With scrollFlags of 0 the row stays pinned and does not scroll off with the content.
        addView(
            actionLayout,
            AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { scrollFlags = 0 }
        )
    }

    /**
     * Exposes the logo row to callers of the base header as a plain View.
     */
    override fun getAppBarActionLayout(): View = actionLayout

    override fun addAction(action: HeaderStyle) {
        actionLayout.addAction(action)
    }

    /**
     * The action, overflow id and popup callback are handed over together; the action layout
     * decides how the callback's Boolean result is used.
     */
    fun addActionWithPopup(action: HeaderStyle, overflowId: Int, overridePopup: (List<HeaderStyle>) -> Boolean) {
        actionLayout.setOverflowAction(action, overflowId, overridePopup)
    }

    override fun setActionState(actionId: Int, enable: Boolean) {
        actionLayout.setActionBadge(actionId, enable)
    }

    override fun setActionVisible(actionId: Int, visible: Boolean) {
        actionLayout.setActionVisible(actionId, visible)
    }

    override fun showBackButton() = actionLayout.setDefaultNavigation()

    override fun hideBackButton() = actionLayout.setAlternateNavigation()

    /**
     * Only the navigation icon is cleared; this call does not touch the added actions.
     */
    fun resetLayout() {
        actionLayout.clearNavigationIcon()
    }

    override fun setNavigationZenbefenIcon(icon: Int) = actionLayout.setNavigationZenbefenIcon(icon)

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        actionLayout.setNavigationOnClickListener(listener)
    }
}
