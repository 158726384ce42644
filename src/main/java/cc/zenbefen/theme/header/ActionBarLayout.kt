/*
 * A header bar that keeps an ordered list of actions and shows each as a button inflated into
 * `actionContainer`, with the layout chosen by the action's `HeaderStyle` subtype and the current
 * content design. Every button shares one click listener, which sends the view id to
 * `onActionClick`; a per-id callback takes precedence over the `onActionClick` property. Once
 * `setOverflowAction` has placed an overflow button at child 0, `updateOverflow` hides trailing
 * visible actions beyond `maxVisibleCount` and lists them in a popup. When the content design
 * changes, design-dependent buttons and the overflow button are rebuilt in place, and their
 * visibility, enabled state and badges are re-applied from the stored holders.
 */
package cc.zenbefen.theme.header

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import cc.zenbefen.theme.material.ZenbefenMaterialButton
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.postToParent
import com.google.android.flexbox.FlexboxLayout
import app.res3.DrawableIds
import app.res3.LayoutIds
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import ui.popup.HeaderAction
import ui.popup.ItemActionListener
import ui.popup.PopupMenuHelper
import java.util.WeakHashMap

abstract class ActionBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ThemeAttrs.actionHeaderStyle
) : ContentDesignLayout(context, attrs, defStyleAttr) {

    /**
     * Flexbox that holds the overflow button, if any, at index 0 and the action buttons after it
     * in the same order as `actions`.
     */
    protected abstract val actionContainer: FlexboxLayout

    /**
     * Source of truth for order, visibility and enabled state; views are looked up by action id
     * and rebuilt from these holders.
     */
    private val actions = mutableListOf<ActionHolder>()
    /**
     * Per-id click handlers; an entry here replaces the `onActionClick` property for that id.
     */
    private var actionCallbacks: MutableMap<Int, () -> Unit> = LinkedHashMap()
    private var overflowView: View? = null
    /**
     * Kept so the overflow button can be re-created when the content design changes.
     */
    private var overflowAction: HeaderStyle? = null
    /**
     * Ids of visible actions currently moved into the overflow popup; null when nothing is hidden.
     */
    private var overflowIds: IntArray? = null
    /**
     * Only read by `updateOverflow`, which does nothing until `setOverflowAction` has set this.
     */
    private var maxVisibleCount = -1
    private var overridePopup: ((List<HeaderStyle>) -> Boolean)? = null
    var onActionClick: ((Int) -> Unit)? = null
    /**
     * Weak keys, so entries for action views that have been discarded do not keep those views
     * alive.
     */
    private val badgeOverlays = WeakHashMap<View, BadgeOverlay>()

    val actionsCount: Int
        get() = actions.size

    /**
     * One listener for all buttons; it tells them apart by the view id that each bind method sets
     * to the action id.
     */
    private val clickListenerLazy by lazy {
        View.OnClickListener { v ->
            onActionClick(v.id)
        }
    }

    /**
     * Binds a Default icon action: a string icon takes precedence over `iconResId`, and a literal
     * title takes precedence over resource text for both tooltip and content description.
     */
    private fun bindDefaultIconButton(
        button: ZenbefenMaterialIconButton,
        action: HeaderStyle.ResourceHeaderStyle.Default
    ) {
        button.id = action.id
        val icon = action.icon
        if (!icon.isNullOrEmpty()) {
            button.setIcon(icon)
        } else {
            button.setIcon(action.iconResId)
        }
        action.color?.let { button.setColor(it) }
        button.setOnClickListener(clickListenerLazy)
        // `tooltipText` exists only from API 26, so older devices get no tooltip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            button.tooltipText = action.title ?: action.titleResId?.let { context.getString(it) }
        }
        button.contentDescription = action.title ?: action.contentDescription?.let { context.getString(it) }
        // The params come from inflating against `actionContainer`; if they are not margin params,
        // no start margin is set.
        val lp = button.layoutParams as? ViewGroup.MarginLayoutParams
        lp?.marginStart = dpToPxInt(8)
    }

    /**
     * Shared by Primary, Brand and Dashed icon actions, which only use resource ids for icon and
     * text.
     */
    private fun bindIconButton(button: ZenbefenMaterialIconButton, action: HeaderStyle.ResourceHeaderStyle) {
        button.id = action.id
        button.setIcon(action.iconResId)
        button.setOnClickListener(clickListenerLazy)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            action.titleResId?.let { button.tooltipText = context.getString(it) }
        }
        action.contentDescription?.let { button.contentDescription = context.getString(it) }
        val lp = button.layoutParams as? ViewGroup.MarginLayoutParams
        lp?.marginStart = dpToPxInt(8)
    }

    /**
     * Text buttons get an optional leading icon; no tooltip is set for them.
     */
    private fun bindTextButton(button: ZenbefenMaterialButton, action: HeaderStyle.TitleHeaderStyle) {
        button.id = action.id
        button.setText(action.titleResId)
        action.iconResId?.let {
            button.setZenbefenIcon(it)
        }
        button.setOnClickListener(clickListenerLazy)
        action.contentDescription?.let { button.contentDescription = context.getString(it) }
        val lp = button.layoutParams as? ViewGroup.MarginLayoutParams
        lp?.marginStart = dpToPxInt(8)
    }

    /**
     * Inflates against `actionContainer` without attaching, so the view gets container layout
     * params but is only added later by `addActionView`. Design values other than 0, 1 and 2 fall
     * back to the default layout.
     */
    private fun createActionView(action: HeaderStyle, design: Int): View {
        val view: TextView
        when (action) {
            is HeaderStyle.ResourceHeaderStyle.Default -> {
                val imageButton = LayoutInflater.from(context).inflate(
                    when (design) {
                        0 -> LayoutIds.headerIconButton
                        1 -> LayoutIds.headerIconButtonDesign1
                        2 -> LayoutIds.headerIconButtonDesign2
                        else -> LayoutIds.headerIconButton
                    },
                    actionContainer,
                    false
                ) as ZenbefenMaterialIconButton
                view = imageButton
                bindDefaultIconButton(imageButton, action)
            }
            is HeaderStyle.ResourceHeaderStyle.Primary -> {
                val imageButton = LayoutInflater.from(context).inflate(
                    LayoutIds.headerPlainIconButton,
                    actionContainer,
                    false
                ) as ZenbefenMaterialIconButton
                view = imageButton
                bindIconButton(imageButton, action)
            }
            is HeaderStyle.ResourceHeaderStyle.Brand -> {
                val imageButton = LayoutInflater.from(context).inflate(
                    LayoutIds.headerSecondaryIconButton,
                    actionContainer,
                    false
                ) as ZenbefenMaterialIconButton
                view = imageButton
                bindIconButton(imageButton, action)
            }
            is HeaderStyle.ResourceHeaderStyle.Dashed -> {
                val imageButton = LayoutInflater.from(context).inflate(
                    when (design) {
                        0 -> LayoutIds.headerOutlinedIconButton
                        1 -> LayoutIds.headerOutlinedIconButton
                        2 -> LayoutIds.headerOutlinedIconButtonDesign2
                        else -> LayoutIds.headerOutlinedIconButton
                    },
                    actionContainer,
                    false
                ) as ZenbefenMaterialIconButton
                view = imageButton
                // Dashed outline drawn on top of the button in its text color
                val overlay = view.overlay
                // `mutate` gives this button its own drawable state, so the stroke change does not
                // alter other users of the same resource.
                val drawable = ContextCompat.getDrawable(context, DrawableIds.headerOutlineStroke)!!.mutate()
                if (drawable is GradientDrawable) {
                    // A 1dp stroke in the button's text colors, with 2dp dashes and 2dp gaps.
                    drawable.setStroke(dpToPxInt(1), view.textColors, dpToPx(2.0f), dpToPx(2.0f))
                }
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                overlay.add(drawable)
                bindIconButton(imageButton, action)
            }
            is HeaderStyle.TitleHeaderStyle.Default -> {
                val button = LayoutInflater.from(context).inflate(
                    when (design) {
                        0 -> LayoutIds.headerTitleButton
                        1 -> LayoutIds.headerTitleButtonDesign1
                        2 -> LayoutIds.headerTitleButtonDesign2
                        else -> LayoutIds.headerTitleButton
                    },
                    actionContainer,
                    false
                ) as ZenbefenMaterialButton
                view = button
                bindTextButton(button, action)
            }
            is HeaderStyle.TitleHeaderStyle.Primary -> {
                val button = LayoutInflater.from(context).inflate(
                    LayoutIds.headerSecondaryTitleButton,
                    actionContainer,
                    false
                ) as ZenbefenMaterialButton
                view = button
                bindTextButton(button, action)
            }
            is HeaderStyle.TitleHeaderStyle.BrandLinkGradient -> {
                val button = LayoutInflater.from(context).inflate(
                    LayoutIds.headerFilledTitleButton,
                    actionContainer,
                    false
                ) as ZenbefenMaterialButton
                view = button
                // The explicit background replaces the style's one; clearing the tint keeps the
                // style's tint from recoloring it.
                button.setBackgroundResource(DrawableIds.headerFilledButtonBackground)
                button.backgroundTintList = null
                bindTextButton(button, action)
            }
        }
        return view
    }

    private fun findActionView(id: Int): View? {
        return actionContainer.findViewById(id)
    }

    /**
     * A null index appends at the end; both paths call `postToParent` with 4dp once the view is in
     * the container.
     */
    private fun addActionView(view: View, index: Int?) {
        if (index == null) {
            actionContainer.addView(view)
            view.postToParent(dpToPxInt(4))
            return
        }

        actionContainer.addView(view, index)
        view.postToParent(dpToPxInt(4))
    }

    /**
     * Add a single action.
     */
    fun addAction(action: HeaderStyle) {
        // The holder is appended before the view, so `updateOverflow` counts the new action.
        actions += ActionHolder(action)
        val view = createActionView(action, contentDesign)
        addActionView(view, null)
        updateOverflow()
    }

    /**
     * `index` is a position in `actions`; the view goes one child further along when the overflow
     * button is at child 0.
     */
    fun addActionAt(action: HeaderStyle, index: Int) {
        actions.add(index, ActionHolder(action))
        val view = createActionView(action, contentDesign)
        addActionView(view, if (overflowView != null) index + 1 else index)
        updateOverflow()
    }

    /**
     * Replaces the action with the same id, or adds it when absent. On replace, the old visible
     * flag is kept and the position is taken from `atIndex` or from the old view's child index.
     */
    fun replaceOrAdd(action: HeaderStyle, atIndex: Int? = null) {
        val id = action.id
        val current = actions.firstOrNull { it.action.id == id }

        if (current == null) {
            atIndex?.let { addActionAt(action, it) } ?: addAction(action)
            return
        }

        // Rimuove la vecchia icona
        actions.remove(current)
        val newView = createActionView(action, contentDesign)
        val oldView = findActionView(id)

        val container = actionContainer

        // With the overflow button present, old child index 3 becomes action index 2; a view not
        // found gives -1 and so null, meaning append.
        val realIndex = atIndex ?: container.indexOfChild(oldView).let { if (it < 0) null else if (overflowView != null) it - 1 else it }

        container.removeView(oldView)

        val holder = ActionHolder(action).also { it.visible = current.visible }
        if (realIndex == null) {
            actions.add(holder)
        } else {
            // The holder was removed above, so an index equal to or beyond the shortened list
            // appends instead.
            if (realIndex in 0..<actions.size) {
                actions.add(realIndex, holder)
            } else {
                actions.add(holder)
            }
        }
        // An action currently held in the overflow popup stays hidden even if its holder is
        // visible.
        newView.isVisible = current.visible && overflowIds?.contains(id) != true

        // The overflow button sits at child 0, so while it is present the view goes one slot further
        // along.
        if (overflowView != null && realIndex != null) {
            addActionView(newView, realIndex + 1)
        } else {
            addActionView(newView, realIndex)
        }
        updateOverflow()
    }

    /**
     * Unknown ids are ignored; otherwise the holder and view go and the overflow split is
     * recomputed.
     */
    fun removeAction(id: Int) {
        actions.firstOrNull { it.action.id == id }?.let {
            actions.remove(it)
            actionContainer.removeView(findActionView(id))
            updateOverflow()
        }
    }

    /**
     * Check if action id exists.
     */
    fun hasAction(id: Int) = actions.any { it.action.id == id }

    /**
     * Change the icon of an action (if string-based).
     */
    fun setActionIcon(id: Int, icon: String) {
        // Only Default actions take string icons; the holder's action is updated too, so a rebuilt
        // view keeps the new icon.
        val action = actions.firstOrNull { it.action.id == id }?.action
        if (action is HeaderStyle.ResourceHeaderStyle.Default) {
            action.icon = icon
            findActionView(id)?.let {
                (it as ZenbefenMaterialIconButton).setIcon(icon)
            }
        }
    }

    /**
     * Setting `updateFlexbox` enables CHANGING transitions on the container, if it has a
     * `LayoutTransition`, so the other buttons animate as this one appears or disappears.
     */
    fun setActionVisible(id: Int, visible: Boolean, updateFlexbox: Boolean = true) {
        if (updateFlexbox) {
            actionContainer.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        }
        actions.firstOrNull { it.action.id == id }?.let { it.visible = visible }
        updateOverflow()
        // The overflow split is computed first; an action that falls into the popup keeps its view
        // hidden.
        if (overflowIds?.contains(id) == true) return
        findActionView(id)?.isVisible = visible
    }

    fun setActionEnabled(id: Int, enabled: Boolean) {
        findActionView(id)?.isEnabled = enabled
        // Stored on the holder so `onContentDesignChanged` re-applies it to rebuilt views.
        actions.firstOrNull { it.action.id == id }?.enabled = enabled
    }

    /**
     * The flag is stored on the action so it survives view rebuilds. Any previous overlay is
     * removed first, so repeated calls do not stack badges.
     */
    fun setActionBadge(id: Int, badge: Boolean) {
        actions.firstOrNull { it.action.id == id }?.let {
            it.action.badged = badge
        }

        val actionView = findActionView(id)
        actionView?.let { actionView ->
            badgeOverlays.remove(actionView)?.let { actionView.overlay.remove(it) }
            if (badge) {
                val overlay = actionView.overlay
                val badgeColor = MaterialColors.getColor(actionView, ThemeAttrs.badgeColor)
                val d = BadgeOverlay(badgeColor)
                val w = dpToPxInt(32)
                // Bounds are the view size capped at 32dp; a view not yet laid out has zero size,
                // which is why rebuilt views re-badge in `doOnLayout`.
                d.setBounds(0, 0, minOf(actionView.width, w), minOf(actionView.height, w))
                overlay.add(d)
                badgeOverlays[actionView] = d
            }
        }
    }

    /**
     * Also called for popup item clicks, so hidden actions reach the same callbacks as visible
     * ones.
     */
    protected fun onActionClick(id: Int) {
        val callback = actionCallbacks[id]
        if (callback != null) {
            callback()
        } else {
            onActionClick?.invoke(id)
        }
    }

    fun isActionVisible(id: Int): Boolean {
        // Unknown ids report false.
        return actions.firstOrNull { it.action.id == id }?.visible ?: false
    }

    /**
     * The overflow button takes one of the `maxVisibleCount` slots. Example: 5 visible actions and
     * max 3 hide the last 5 - 3 + 1 = 3, leaving 2 buttons plus the overflow button. At or under
     * the limit, every action view follows its holder and the overflow button is hidden.
     */
    private fun updateOverflow() {
        val overflowView = overflowView ?: return
        val actionsCount = actions.count { it.visible }
        if (actionsCount <= maxVisibleCount) {
            overflowIds = null
            actions.forEach { holder ->
                findActionView(holder.action.id)?.let { actionView ->
                    actionView.isVisible = holder.visible
                }
            }
            overflowView.isVisible = false
            return
        }

        val newOverflowIds = actions.filter { it.visible }.takeLast(actionsCount - maxVisibleCount + 1).map { it.action.id }.toIntArray()
        // An unchanged split returns without touching views; callers such as `setActionVisible`
        // apply the change for the target view themselves.
        if (newOverflowIds.contentEquals(overflowIds)) {
            return
        }

        overflowIds = newOverflowIds

        for (holder in actions) {
            findActionView(holder.action.id)?.isVisible = holder.visible && !newOverflowIds.contains(holder.action.id)
        }

        overflowView.isVisible = true
    }

    fun setActionCallback(id: Int, callback: () -> Unit) {
        actionCallbacks[id] = callback
    }

    /**
     * Inflates the overflow button at child 0, hidden until `updateOverflow` finds too many
     * actions. Call it once: a second call would add another button and move action views one more
     * child along.
     */
    fun setOverflowAction(action: HeaderStyle, maxVisibleCount: Int, overridePopup: (List<HeaderStyle>) -> Boolean) {
        this.overflowAction = action
        this.maxVisibleCount = maxVisibleCount
        this.overridePopup = overridePopup

        val container = actionContainer
        val view = createActionView(action, contentDesign)
        container.addView(view, 0)
        view.isVisible = false
        view.setOnClickListener { showOverflowPopup() }
        overflowView = view
    }

    private fun showOverflowPopup() {
        // Hidden action ids are looked up in `actions` each time, so ids of removed actions drop
        // out of the list.
        val overflowIds = overflowIds ?: IntArray(0)
        // Hidden actions are listed from the last position in the bar to the first
        val overflowActions = actions.filter { overflowIds.contains(it.action.id) }.map { it.action }.sortedWith { a, b ->
            compareValues(actions.indexOfFirst { it.action.id == b.id }, actions.indexOfFirst { it.action.id == a.id })
        }

        // A hook returning true handles the hidden actions itself and suppresses the default
        // popup.
        if (overridePopup?.invoke(overflowActions) == true) {
            return
        }

        PopupMenuHelper.show(
            context,
            this,
            overflowActions.map {
                when (it) {
                    is HeaderStyle.ResourceHeaderStyle -> HeaderAction.TitledAction(it)
                    is HeaderStyle.TitleHeaderStyle -> HeaderAction.TitledAction(it)
                }
            },
            object : ItemActionListener {
                // The data argument is ignored; both item callbacks dispatch the action id.
                override fun onItemAction(action: Int, data: Int) {
                    onActionClick(action)
                }

                override fun onItemClick(action: Int) {
                    onActionClick(action)
                }

            })
    }

    /**
     * The overflow button is removed first, so the child indices found below match the rebuilt
     * views' positions until it is re-added at index 0.
     */
    override fun onContentDesignChanged(dynamicConfig: Int) {
        val container = actionContainer
        overflowView?.let { container.removeView(it) }
        actions.forEach { holder ->
            val config = holder.action
            // Only these action types have layouts that depend on the content design
            if (config is HeaderStyle.ResourceHeaderStyle.Default ||
                config is HeaderStyle.TitleHeaderStyle.Default ||
                config is HeaderStyle.ResourceHeaderStyle.Dashed
                ) {
                // Actions without a view in the container are skipped.
                val index = container.children.indexOfFirst { it.id == holder.action.id }

                if (index != -1) {
                    container.removeViewAt(index)

                    val view: View = createActionView(config, dynamicConfig)

                    // Same rule as in `replaceOrAdd`: shown only if the holder is visible and the
                    // action is not in the overflow popup.
                    view.isVisible = holder.visible && (overflowIds == null || !overflowIds!!.contains(
                        holder.action.id
                    ))

                    addActionView(view, index)
                    view.isEnabled = holder.enabled
                    // Badge bounds depend on the view size, so the badge is restored only after
                    // the new view is measured.
                    view.doOnLayout { if (holder.action.badged) setActionBadge(holder.action.id, true) }
                }
            }
        }

        overflowAction?.let { overflowAction ->
            val overflow = createActionView(
                overflowAction,
                dynamicConfig
            )
            container.addView(overflow, 0)
            // The new button is visible only while at least one action is held in the overflow
            // popup.
            overflow.isVisible = overflowIds?.isNotEmpty() == true

            overflow.setOnClickListener {
                showOverflowPopup()
            }

            this.overflowView = overflow
        }
    }

}
