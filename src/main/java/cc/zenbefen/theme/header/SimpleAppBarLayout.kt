/*
 * Builds an app bar with two stacked rows that do not scroll: an action row for navigation and
 * actions, and a title row below it. Most header calls are forwarded to the action row. The title
 * moves with orientation: in portrait the title row shows, and in landscape an inline title is
 * inflated into the action row instead. Once suppressTitle is called, the inline form stays and
 * later orientation changes no longer move the title.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import app.res3.LayoutIds
import app.res3.ViewIds

class SimpleAppBarLayout : AppBarHeader {

    private var titleView: TextView? = null
    /**
     * Set only by suppressTitle, and nothing here sets it back to false.
     */
    private var titleSuppressed = false

    /**
     * Property initializers run after the superclass constructor, so context and the inherited
     * contentDesign are ready here. Both rows exist before either constructor body adds them.
     * Clicks are routed back through this header's own handler and invokeAction.
     */
    private val actionLayout =
        ZenbefenAppBarActionLayout(context).apply {
            id = ViewIds.appBarActionLayout
            onNavigationClick = { this@SimpleAppBarLayout.onNavigationClick?.invoke() }
            onActionClick = { actionId -> invokeAction(actionId) }
            setContentDesign(this@SimpleAppBarLayout.contentDesign)
        }
    private val titleLayout =
        ZenbefenAppBarTitleLayout(context).apply {
            id = ViewIds.appBarTitleLayout
            setTitle(this@SimpleAppBarLayout.title)
            setContentDesign(this@SimpleAppBarLayout.contentDesign)
        }

    /**
     * Both constructors add the same two children. The action row goes first, so it sits above the
     * title row in the vertical AppBarLayout, and scrollFlags of 0 keeps each row pinned.
     */
    constructor(context: Context) : super(context) {
        addView(
            actionLayout,
            AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { scrollFlags = 0 }
        )
        addView(
            titleLayout,
            AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { scrollFlags = 0 }
        )
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        addView(
            actionLayout,
            AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { scrollFlags = 0 }
        )
        addView(
            titleLayout,
            AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { scrollFlags = 0 }
        )
    }

    override fun addAction(action: HeaderStyle) {
        actionLayout.addAction(action)
    }

    override fun onPortraitChanged(isPortrait: Boolean) {
        super.onPortraitChanged(isPortrait)
        // After suppressTitle the inline title must stay put, so only the superclass reacts.
        if (titleSuppressed) return
        titleLayout.visibility = if (isPortrait) VISIBLE else GONE
        if (isPortrait) {
            actionLayout.clearInflatedContent()
        } else {
            // The inline title gets the title as it is at this moment. Its TextView is not kept in
            // titleView, so propagateTitle will not update it later.
            actionLayout.inflateContent(LayoutIds.appBarInlineTitle) { view ->
                view.findViewById<TextView>(ViewIds.title)?.text = title
            }
        }
    }

    override fun propagateTitle(title: CharSequence?) {
        super.propagateTitle(title)
        // titleView stays null until suppressTitle runs, so this reaches only the inline title
        // inflated there.
        titleView?.text = title
    }

    override fun setActionState(actionId: Int, enable: Boolean) {
        // The enable flag is passed on as the badge flag of the matching action.
        actionLayout.setActionBadge(actionId, enable)
    }

    override fun setActionVisible(actionId: Int, visible: Boolean) {
        actionLayout.setActionVisible(actionId, visible)
    }

    override fun showBackButton() = actionLayout.setDefaultNavigation()

    override fun hideBackButton() = actionLayout.setAlternateNavigation()

    fun suppressTitle() {
        titleSuppressed = true
        titleLayout.visibility = GONE
        // Unlike the landscape path, this keeps the found TextView, so later title changes reach
        // it.
        actionLayout.inflateContent(LayoutIds.appBarInlineTitle) { view ->
            view.findViewById<TextView>(ViewIds.title)?.apply {
                titleView = this
                text = title
            }
        }
    }

    override fun setNavigationZenbefenIcon(icon: Int) = actionLayout.setNavigationZenbefenIcon(icon)

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        actionLayout.setNavigationOnClickListener(listener)
    }
}
