/*
 * Hosts an app bar that keeps a title, a content design value, per-action click handlers and an
 * optional tab row, and forwards title and design changes to child views. Subclasses supply the
 * concrete action and navigation views through the abstract members. The helper add…Action methods
 * each build a HeaderStyle, hand it to the subclass's addAction and then set visibility. Clicks
 * reach invokeAction, which tries the per-id handler map first and then the shared onActionClick
 * callback. A portrait flag is worked out again on layout and on configuration changes, and
 * subclasses react through onPortraitChanged.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.children
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.res3.ViewIds
import app.util2.TextFormatUtils
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.appbar.AppBarLayout
import theme.ThemeOverlayHelper

abstract class AppBarHeader : AppBarLayout {
    abstract fun showBackButton()
    abstract fun hideBackButton()
    abstract fun setNavigationZenbefenIcon(@DrawableRes resId: Int)
    abstract fun setNavigationOnClickListener(listener: View.OnClickListener?)

    abstract fun setActionVisible(
        actionId: Int,
        enabled: Boolean,
    )

    abstract fun setActionState(
        actionId: Int,
        enabled: Boolean,
    )

    abstract fun addAction(style: HeaderStyle)

    var onNavigationClick: (() -> Unit)? = null
    /**
     * Used by invokeAction only for action ids that have no entry in actions.
     */
    var onActionClick: ((actionId: Int) -> Unit)? = null

    /**
     * Same as assigning [onActionClick]; null removes the listener.
     */
    @JvmName("setActionClickListener")
    fun setOnActionClick(listener: ((actionId: Int) -> Unit)?) {
        onActionClick = listener
    }
    /**
     * Handlers keyed by action id; an entry here takes precedence over onActionClick for that id.
     */
    private val actions: MutableMap<Int, () -> Unit> = mutableMapOf()

    /**
     * Lets onLayout check compactness on a pass whose bounds did not change, as long as the width
     * is above zero.
     */
    protected var firstWidthLayout: Boolean = true
    /**
     * Stays null until the first check, so that first check always calls onPortraitChanged.
     */
    protected var portrait: Boolean? = null
        private set

    var tabLayout: ZenbefenAppBarTabLayout? = null
        private set

    @ColorRes
    protected var innerContentDesign: Int = 0
    var contentDesign: Int
        @ColorRes get() = innerContentDesign
        set(@ColorRes value) {
            if (innerContentDesign != value) {
                // Children are updated before the stored value changes, and equal values are
                // ignored, so setting the same design twice does nothing.
                propagateContentDesign(value)
                innerContentDesign = value
            }
        }

    private var titleText: CharSequence? = null
    var title: CharSequence?
        get() = titleText
        set(value) {
            // The comparison uses the capitalized text, so a value that differs from the stored
            // title only in case before formatting does not propagate again.
            val formattedTitle = TextFormatUtils.capitalizeWords(value)
            if (titleText != formattedTitle) {
                titleText = formattedTitle
                propagateTitle(formattedTitle)
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(
        context,
        attrs,
        ThemeAttrs.appBarStyle
    )

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        ThemeOverlayHelper.createThemedContext(
            context,
            attrs,
            defStyleAttr,
            StyleRes.defaultStyle
        ),
        attrs,
        defStyleAttr
    ) {
        // These values go straight into the backing fields, so neither propagateContentDesign nor
        // propagateTitle runs at construction.
        val ta = context.obtainStyledAttributes(attrs, Styleable.attrs, defStyleAttr,
            StyleRes.defaultStyle)

        innerContentDesign = ta.getInt(Styleable.contentDesign, 0)
        titleText = ta.getString(Styleable.title)

        ta.recycle()

        consumeTouchEvents()
    }

    fun addPrimaryIconAction(
        actionId: Int,
        @DrawableRes iconResId: Int,
        @StringRes titleResId: Int? = null,
        @StringRes contentDescResId: Int? = titleResId,
        visible: Boolean = true,
    ) {
        addAction(
            HeaderStyle.ResourceHeaderStyle.Primary(
                actionId,
                iconResId,
                titleResId,
                contentDescResId
            )
        )
        // Runs after addAction so the subclass already has the action when its visibility is
        // applied; contentDescResId falls back to titleResId unless it is given.
        setActionVisible(actionId, visible)
    }

    fun addDefaultIconAction(
        actionId: Int,
        @DrawableRes iconResId: Int,
        @StringRes titleResId: Int? = null,
        @StringRes contentDescResId: Int? = titleResId,
        visible: Boolean = true,
        @ColorInt color: Int? = null,
    ) {
        addAction(
            HeaderStyle.ResourceHeaderStyle.Default(
                actionId,
                iconResId,
                titleResId,
                contentDescResId,
                color = color,
            )
        )
        setActionVisible(actionId, visible)
    }

    fun addBrandIconAction(
        actionId: Int,
        @DrawableRes iconResId: Int,
        @StringRes titleResId: Int? = null,
        @StringRes contentDescResId: Int? = titleResId,
        visible: Boolean = true,
    ) {
        addAction(
            HeaderStyle.ResourceHeaderStyle.Brand(
                actionId,
                iconResId,
                titleResId,
                contentDescResId
            )
        )
        setActionVisible(actionId, visible)
    }

    fun addPrimaryTextAction(
        actionId: Int,
        @StringRes titleResId: Int,
        @DrawableRes iconResId: Int? = null,
        @StringRes contentDescResId: Int = titleResId,
        visible: Boolean = true,
    ) {
        addAction(
            HeaderStyle.TitleHeaderStyle.Primary(
                actionId,
                titleResId,
                iconResId,
                contentDescResId
            )
        )
        setActionVisible(actionId, visible)
    }

    /**
     * A second call with the same id replaces the earlier handler.
     */
    fun putAction(actionId: Int, action: () -> Unit) {
        actions[actionId] = action
    }

    fun setActionClickListener(actionId: Int, action: () -> Unit) {
        putAction(actionId, action)
    }

    /**
     * An icon action; a highlighted one takes the primary look.
     */
    fun addAction(
        actionId: Int,
        @DrawableRes iconResId: Int,
        @StringRes titleResId: Int,
        highlighted: Boolean = false,
    ) {
        if (highlighted) {
            addPrimaryIconAction(actionId, iconResId, titleResId)
        } else {
            addDefaultIconAction(actionId, iconResId, titleResId)
        }
    }

    open fun removeAction(actionId: Int) {
        actions.remove(actionId)
    }

    protected fun invokeAction(actionId: Int) {
        // A stored handler returns Unit, which is not null, so the fallback is skipped; for
        // example, with actions holding only id 1, invokeAction(1) runs that handler and
        // invokeAction(2) calls onActionClick(2).
        actions[actionId]?.invoke() ?: onActionClick?.invoke(actionId)
    }

    open fun clearActions() {
        // Drops both shared callbacks as well as the per-id map.
        onNavigationClick = null
        onActionClick = null
        actions.clear()
    }

    /**
     * Lets go of the screen: the navigation, action and action-handler callbacks are dropped.
     */
    fun release() {
        setNavigationOnClickListener(null)
        clearActions()
    }

    fun getOrAddTabLayout(): ZenbefenAppBarTabLayout {
        // The property is copied to a local so the null check can smart-cast it.
        val tabLayout = tabLayout

        if (tabLayout != null) {
            return tabLayout
        }

        val appBarTabLayout = ZenbefenAppBarTabLayout(context)
        appBarTabLayout.id = ViewIds.tabLayout
        // A new tab row takes the bar's current design, because later propagateContentDesign calls
        // only reach it once it is a child.
        appBarTabLayout.setContentDesign(contentDesign)
        val index = getTabLayoutIndex()
        val layoutParams = AppBarLayout.LayoutParams(
            AppBarLayout.LayoutParams.MATCH_PARENT,
            AppBarLayout.LayoutParams.WRAP_CONTENT
        )
        // With no scroll flags, the tab row is not scrolled off when the bar collapses.
        layoutParams.scrollFlags = 0
        addView(appBarTabLayout, index, layoutParams)

        this.tabLayout = appBarTabLayout

        return appBarTabLayout
    }

    open fun getAppBarActionLayout(): View = this

    protected open fun getTabLayoutIndex(): Int = childCount

    fun removeTabLayout(): ZenbefenAppBarTabLayout? {
        var removed: ZenbefenAppBarTabLayout? = null
        // The cached reference is cleared even when no view with the tab id is found.
        tabLayout = null
        val existing = findViewById<ZenbefenAppBarTabLayout>(ViewIds.tabLayout)
        if (existing != null) {
            removeView(existing)
            removed = existing
        }
        return removed
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // A null configuration is treated as portrait, and the width is the one from the last
        // layout.
        val isPortrait = isCompactLayout(
            newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT,
            getWidth()
        )
        if (portrait == null || portrait != isPortrait) {
            portrait = isPortrait
            onPortraitChanged(isPortrait)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // && binds tighter than ||, so this reads changed || (firstWidthLayout && width > 0).
        if (changed || firstWidthLayout && r - l > 0) {
            val width = r - l

            val isPortrait =
                isCompactLayout(resources.configuration.orientation, width)
            if (portrait != isPortrait) {
                portrait = isPortrait
                onPortraitChanged(isPortrait)
            }
        }
    }

    /**
     * Called when the compact layout state changes with orientation or width.
     */
    protected open fun onPortraitChanged(isPortrait: Boolean) {
    }

    protected open fun propagateContentDesign(@ColorRes contentDesign: Int) {
        // Only goes two levels deep: direct children and their children. Deeper
        // ContentDesignSetter views are not reached.
        children.forEach { child ->
            if (child is ContentDesignSetter) {
                child.setContentDesign(contentDesign)
            } else if (child is ViewGroup) {
                child.children.forEach {
                    if (it is ContentDesignSetter) {
                        it.setContentDesign(contentDesign)
                    }
                }
            }
        }
    }

    /**
     * Walks the whole bar, at any depth. A child that is itself a HeaderTitleSetter is not
     * searched further.
     */
    protected open fun propagateTitle(title: CharSequence?) {
        propagateTitle(this, title)
    }

    private fun propagateTitle(group: ViewGroup, title: CharSequence?) {
        group.children.forEach { child ->
            if (child is HeaderTitleSetter) {
                child.setTitle(title)
            } else if (child is ViewGroup) {
                propagateTitle(child, title)
            }
        }
    }

    fun setTitle(@StringRes resId: Int) {
        // Goes through the title setter, so the string is capitalized.
        title = context.getString(resId)
    }

    /**
     * The screen's title and its one text action (a save, next or create step).
     */
    fun setHeader(actionId: Int, @StringRes titleResId: Int, @StringRes actionTitleResId: Int) {
        setTitle(titleResId)
        // The text action is added with the primary text style and is visible by default.
        addPrimaryTextAction(actionId, actionTitleResId)
    }

    fun setTitle(actionId: Int, @StringRes titleResId: Int, @StringRes actionTitleResId: Int) {
        setHeader(actionId, titleResId, actionTitleResId)
    }

    /**
     * Same as the title setter, but the text is stored and propagated without capitalizing.
     */
    fun setTitleNoCapitalize(title: CharSequence?) {
        if (titleText != title) {
            titleText = title
            propagateTitle(title)
        }
    }

    companion object {
        /**
         * Compact unless the orientation is landscape and the width is at least 500 dp; portrait
         * is always compact, and landscape narrower than 500 dp is compact too.
         */
        private fun isCompactLayout(orientation: Int, width: Int): Boolean =
            orientation != Configuration.ORIENTATION_LANDSCAPE || width < 500.dpToPxInt()
    }
}
