/*
 * Builds an app bar that switches between a normal bar (navigation, title and actions) and an
 * inline search field. As the bar scrolls, it draws its own copy of the title moving between the
 * title's two positions. The constructor inflates the layout, wires the child callbacks and
 * registers an offset listener, and from then on searchVisible decides which children show.
 * Actions added while searching are queued in pendingActions, and each action's visibility and
 * badge are kept in actions2; all of them are applied again when the normal bar returns.
 * updateBounds measures both title rectangles while the bar is expanded, the listener interpolates
 * between them, and dispatchDraw paints the result.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.internal.ViewUtils

import app.resources5.ResourceIds
import cc.zenbefen.theme.list.forwardRes
import cc.zenbefen.theme.list.hasRtlLayout
import cc.zenbefen.theme.utils.AppBarStateListener
import cc.zenbefen.theme.utils.AppBarStateListener.AppBarState
import colors.getColor
import theme.ThemeOverlayHelper
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.ThemeAttrs
import app.res3.ViewIds
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Wraps the given context in a theme overlay, built from the attributes, the style attribute and a
 * default search app bar style, before the superclass receives it.
 */
class ZenbefenSearchAppBarLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = ThemeAttrs.searchAppBarStyle ) : AppBarHeader(
        ThemeOverlayHelper.createThemedContext(context, attrs, defStyleAttr, StyleRes.defaultSearchAppBar), attrs, defStyleAttr) {

    private lateinit var collapsingToolbar: CollapsingToolbarLayout

    private lateinit var searchLayout: ZenbefenAppBarSearchLayout
    private lateinit var actionLayout: ZenbefenAppBarActionLayout
    private lateinit var titleContainer: ZenbefenAppBarTitleLayout

    /**
     * Last navigation icon requested; written by hideBackButton and setNavigationZenbefenIcon.
     */
    private var navigationIcon: Int ? = null

    /**
     * Content view inflated into actionLayout; its position, together with titleView's position,
     * gives expandedBounds.
     */
    private var searchView : View? = null
    /**
     * Title text inside that content. It supplies the paint for the drawn title and becomes
     * visible only when the bar is fully collapsed.
     */
    private var titleView : TextView? = null

    private val appBarOffsetListener = createAppBarListener()
    /**
     * Single-line layout that dispatchDraw paints during scrolling, where null means nothing is
     * drawn; titleOffsetX is its horizontal drawing position.
     */
    private var titleTextLayout : Layout? = null
    private var titleOffsetX = 0f

    /**
     * Every added action with its last requested visibility and badge, so the normal bar can be
     * restored after search.
     */
    private val actions2 = mutableListOf<ActionHolder>()
    /**
     * Actions added while search is shown, each paired with its insert index or null to append;
     * showNormalBar drains the list.
     */
    private val pendingActions = mutableListOf<Pair<ActionHolder, Int?>>()

    /**
     * Last state reported by the offset listener; updateBounds measures only while it is EXPANDED.
     */
    private var state = AppBarState.EXPANDED

    /**
     * Title rectangles in this view's coordinates: collapsedBounds surrounds the title container
     * and expandedBounds surrounds the title inside the bar content.
     */
    private val collapsedBounds = Rect()
    private val expandedBounds = Rect()

    var onQueryTextListener: ((String) -> Unit)? = null
    var onSearchExpandListener: ((View) -> Unit)? = null
    var onSearchCollapseListener: ((View) -> Unit)? = null

    var searchQuery: CharSequence?
        get() = searchLayout.searchQuery
        set(value) { searchLayout.searchQuery = value }

    var searchHint: CharSequence?
        get() = searchLayout.searchHint
        set(value) { searchLayout.searchHint = value }

    /**
     * The request is always recorded in actions2. The child is updated at once only when the
     * normal bar shows; otherwise showNormalBar applies it later.
     */
    override fun setActionVisible(actionId: Int, isVisible: Boolean) {
        actions2.firstOrNull {
            it.action.id == actionId
        }?.let {
            it.visible = isVisible
        }

        if (searchVisible) {
            return
        }

        actionLayout.setActionVisible(actionId, isVisible)
    }

    /**
     * Same record-then-apply scheme as setActionVisible, for the badge flag.
     */
    override fun setActionState(actionId: Int, isBadged: Boolean) {

        actions2.firstOrNull {
            it.action.id == actionId
        }?.let {
            it.action.badged = isBadged
        }

        if (searchVisible) {
            return
        }

        actionLayout.setActionBadge(actionId, isBadged)
    }

    /**
     * A change only shows or hides the search action button; it does not close a search that is
     * already open.
     */
    var searchEnabled: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                actionLayout.setActionVisible(ViewIds.actionSearch, value)
            }
        }

    /**
     * showSearchBar or showNormalBar runs only on a real change, before the field is stored; a
     * true value with search disabled runs showNormalBar.
     */
    var searchVisible: Boolean = false
        set(value) {
            if (field != value) {
                if (value && searchEnabled) {
                    showSearchBar()
                } else {
                    showNormalBar()
                }
            }
            field = value
        }

    init {
        // Inflation attaches the children to this view, so every findViewById below depends on it
        // running first.
        LayoutInflater.from(getContext()).inflate(LayoutIds.searchAppBar, this, true)

        collapsingToolbar = findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)!!

        searchLayout = findViewById<ZenbefenAppBarSearchLayout>(ViewIds.searchLayout)!!
        searchLayout.onQueryTextListener = {
            if (onQueryTextListener != null) {
                onQueryTextListener?.invoke(it)
            }
        }
        // The close button hides search through searchVisible, which restores the normal bar, and
        // then dismisses the keyboard.
        searchLayout.onCloseClickListener = {
            searchVisible = false
            ViewUtils.hideKeyboard(this)
        }

        actionLayout = findViewById<ZenbefenAppBarActionLayout>(ViewIds.actionLayout)!!
        actionLayout.setContentDesign(contentDesign)
        actionLayout.onNavigationClick = {
            onNavigationClick?.invoke()
        }
        actionLayout.onActionClick = { menuId ->
            invokeAction(menuId)
        }
        // The search action is added before any caller's actions, and clicking it opens the search
        // field.
        actionLayout.addAction(HeaderStyle.ResourceHeaderStyle.Default(ViewIds.actionSearch, ResourceIds.searchIcon, ResourceIds.searchLabel))

        actionLayout.setActionCallback(ViewIds.actionSearch) {
            searchVisible = true
        }

        titleContainer = findViewById<ZenbefenAppBarTitleLayout>(ViewIds.titleLayout)!!
        titleContainer.setContentDesign(contentDesign)
        titleContainer.setTitle(title)

        titleContainer.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The callback receives the inflated content; the title text there stays invisible until
        // the bar fully collapses.
        actionLayout.inflateContent(LayoutIds.searchAppBarContent) {
            searchView = it
            it.findViewById<TextView>(ViewIds.titleText)?.let { textView ->
                titleView = textView
                textView.text = title
                textView.visibility = View.INVISIBLE
            }
        }

        // Offset changes update state, the drawn title and, through state, when bounds are
        // measured.
        addOnOffsetChangedListener(appBarOffsetListener)
    }

    /**
     * The search field replaces the actions and title, the background takes the search color, the
     * expand listener gets the edit text, and the keyboard opens on it.
     */
    private fun showSearchBar() {
        searchLayout.visibility = View.VISIBLE
        actionLayout.visibility = View.INVISIBLE
        titleContainer.visibility = View.GONE

        backgroundTintList = ColorStateList.valueOf(getColor(ThemeAttrs.searchBackgroundColor))

        if (onSearchExpandListener != null) {
            onSearchExpandListener?.invoke(searchLayout.searchEditText)
        }

        searchLayout.searchEditText.run {
            requestFocus()
            ViewUtils.showKeyboard(this, true)
        }
    }

    /**
     * Returns null for a non-positive width, so nothing is drawn. Otherwise it builds a one-line
     * layout of the container's title, ellipsized at the end to fit availableWidth, using
     * titleView's paint, so the content must already be inflated. API 23 and later use the
     * builder; older versions use the constructor.
     */
    private fun createTitleLayout(availableWidth : Int) : Layout ? {
        return if (availableWidth <= 0) {
            null
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(
                    titleContainer.title,
                    0, titleContainer.title?.length ?:0,
                    titleView!!.paint, availableWidth).run {
                setMaxLines(1)
                setEllipsize(TextUtils.TruncateAt.END)
                setIncludePad(false)
                setTextDirection(if (hasRtlLayout()) TextDirectionHeuristics.LTR else TextDirectionHeuristics.RTL)
                build()
            }
        } else {
            StaticLayout(
                    titleContainer.title,
                    0, titleContainer.title?.length ?:0,
                    titleView!!.paint,
                    availableWidth,
                    if (hasRtlLayout()) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE,
                    1f, 0f, false, TextUtils.TruncateAt.END, availableWidth)
        }
    }

    /**
     * Restores the normal bar. Queued actions are added in order, then every recorded visibility
     * and badge is applied again, including changes made while searching.
     */
    private fun showNormalBar() {
        searchLayout.visibility = View.GONE
        actionLayout.visibility = View.VISIBLE
        titleContainer.visibility = if (titleContainer.title?.isNotEmpty() == true) View.VISIBLE else View.GONE

        pendingActions.forEach { (holder, index) ->
            index?.let { actionLayout.addActionAt(holder.action, it) } ?: actionLayout.addAction(holder.action)
        }
        pendingActions.clear()
        actions2.forEach { holder ->
            actionLayout.setActionVisible(holder.action.id, holder.visible)
            actionLayout.setActionBadge(holder.action.id, holder.action.badged)
        }

        if (onSearchCollapseListener != null) {
            onSearchCollapseListener?.invoke(searchLayout.searchEditText)
        }

        // contentDesign values 1 and 2 each pick their own background color attribute; any other
        // value uses the default.
        val colorAttr = when (contentDesign) {
            1 -> ThemeAttrs.appBarBackgroundColorDesign1
            2 -> ThemeAttrs.appBarBackgroundColorDesign2
            else -> ThemeAttrs.appBarBackgroundColor
        }

        backgroundTintList = ColorStateList.valueOf(getColor(colorAttr))
    }

    /**
     * Uses the forward icon and the action layout's default navigation mode.
     */
    override fun showBackButton() {
        setNavigationZenbefenIcon(forwardRes)
        actionLayout.setDefaultNavigation()
    }

    /**
     * Records the alternate icon and switches the action layout to its alternate navigation mode.
     */
    override fun hideBackButton() {
        navigationIcon = ResourceIds.navigationIconAlternate
        actionLayout.setAlternateNavigation()
    }

    /**
     * The title container is hidden for an empty title, and the bar expands when it is
     * visible.
     */
    override fun propagateTitle(title: CharSequence?) {
        super.propagateTitle(title)
        titleView?.text = title
        titleContainer.visibility = if (title?.isNotEmpty() == true) View.VISIBLE else View.GONE
        setExpanded(titleContainer.visibility == View.VISIBLE, true)
    }

    /**
     * The collapsed rectangle is the title container moved down by collapsingToolbar.top, with its
     * padding removed. The expanded rectangle is searchView moved down by actionLayout.top,
     * starting at titleView's left. Together they are the two endpoints of the title animation.
     */
    private fun updateBounds() {
        // Bounds are measured only while the app bar is fully expanded
        if (state != AppBarState.EXPANDED) {
            return
        }
        // From API 31, padding is removed with Rect.inset; older versions subtract it inline and
        // also add actionLayout.left to the expanded horizontal edges.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            collapsedBounds.set(
                    titleContainer.left,
                    titleContainer.top + collapsingToolbar.top,
                    titleContainer.right,
                    titleContainer.bottom + collapsingToolbar.top
            )
            collapsedBounds.inset(
                    titleContainer.paddingLeft,
                    titleContainer.paddingTop,
                    titleContainer.paddingRight,
                    titleContainer.paddingBottom
            )
            expandedBounds.set(
                    (searchView?.left ?: 0) + (titleView?.left ?: 0),
                    actionLayout.top + (searchView?.top ?: 0),
                    (searchView?.right ?: 0),
                    actionLayout.top + (searchView?.bottom ?: 0))
        } else {
            collapsedBounds.set(
                    titleContainer.left + titleContainer.paddingLeft,
                    titleContainer.top + titleContainer.paddingTop + collapsingToolbar.top,
                    titleContainer.right - titleContainer.paddingRight,
                    titleContainer.bottom - titleContainer.paddingBottom + collapsingToolbar.top
            )
            expandedBounds.set(
                    actionLayout.left + (searchView?.left ?: 0) + (titleView?.left ?: 0),
                    actionLayout.top + (searchView?.top ?: 0),
                    actionLayout.left + (searchView?.right ?: 0),
                    actionLayout.top + (searchView?.bottom ?: 0))
        }
    }

    /**
     * Insets can move the children, so both rectangles are measured again.
     */
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        val newInsets = super.onApplyWindowInsets(insets)
        updateBounds()
        return newInsets!!
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Measured again after every layout pass; it takes effect only while the bar is expanded.
        updateBounds()
    }

    /**
     * While searching, the navigation button closes search instead of calling the given listener.
     */
    private fun handleNavigationClick(listener: View.OnClickListener? , v : View) {
        if (searchVisible) {
            searchVisible = false
        } else {
            listener?.onClick(v)
        }
    }

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        actionLayout.setNavigationOnClickListener { v ->
            handleNavigationClick(listener, v)
        }
    }

    override fun setNavigationZenbefenIcon(icon: Int) {
        navigationIcon = icon
        actionLayout.setNavigationZenbefenIcon(icon)
    }

    private fun createAppBarListener() = object : AppBarStateListener() {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            super.onOffsetChanged(appBarLayout, verticalOffset)
            // Continues only while the bar is between states and a title exists.
            when {
                state != AppBarState.IDLE -> {
                    return
                }
                title.isNullOrEmpty() -> {
                    return
                }
                else -> {
                    // Moves and resizes the drawn title between the expanded and collapsed bounds
                    val offset = abs(verticalOffset)
                    // The vertical gap between the two title tops. offset is divided by it as a
                    // float, giving the fraction of the way moved.
                    val distance = (collapsedBounds.top - expandedBounds.top).toFloat()

                    // Example: offset 50 and distance 100 give 0.5. With a collapsed width of 200
                    // and an expanded width of 400, availableWidth is 300, capped at the expanded
                    // width.
                    val positionInterpolation = min(offset / distance, 1f)

                    val availableWidth = min(
                            (collapsedBounds.width() + (expandedBounds.width() - collapsedBounds.width()) * positionInterpolation).toInt(),
                            expandedBounds.width()
                    )

                    // For right-to-left layouts the left edge moves from collapsed toward
                    // expanded, capped at the expanded left.
                    titleOffsetX = if (hasRtlLayout()) {
                        min(collapsedBounds.left + (expandedBounds.left - collapsedBounds.left) * offset / distance, expandedBounds.left.toFloat())
                    } else {
                        // For left-to-right layouts the right edge moves and the width is
                        // subtracted. With a collapsed right of 300, an expanded right of 500 and
                        // 0.5, the edge is max(400, 500) = 500, so titleOffsetX is 200.
                        max(collapsedBounds.right + (expandedBounds.right - collapsedBounds.right) * offset / distance, expandedBounds.right.toFloat()) - availableWidth
                    }

                    // The layout is rebuilt when it is missing, the title text changed or the
                    // availableWidth changed.
                    if (titleTextLayout != null) {
                        if (titleTextLayout?.text != title || titleTextLayout?.width != availableWidth) {
                            titleTextLayout = createTitleLayout(availableWidth)
                        }
                    } else {
                        titleTextLayout = createTitleLayout(availableWidth)
                    }

                    invalidate()
                }
            }
        }

        // At rest the drawn copy is dropped. Collapsed shows the real title text and fades out the
        // container; expanded does the reverse.
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState) {
            this@ZenbefenSearchAppBarLayout.state = state
            when (state) {
                AppBarState.COLLAPSED , AppBarState.EXPANDED -> {
                    titleTextLayout = null
                    invalidate()
                    titleView?.visibility = if (state == AppBarState.COLLAPSED) View.VISIBLE else View.INVISIBLE
                    titleContainer.alpha = if (state == AppBarState.COLLAPSED) 0f else 1f
                }
                // Between states both real titles are hidden, so only the drawn title is seen.
                AppBarState.IDLE -> {
                    titleView?.visibility = View.INVISIBLE
                    titleContainer.alpha = 0f
                }
            }
        }
    }

    /**
     * Appended to actions2 in every case; while searching, it is queued rather than shown.
     */
    override fun addAction(action: HeaderStyle) {
        val holder = ActionHolder(action)
        actions2 += holder
        if (searchVisible) {
            pendingActions += holder to null
            return
        }
        actionLayout.addAction(action)
    }

    fun addActionAt(action: HeaderStyle ,index : Int) {
        val holder = ActionHolder(action)
        // The same index goes into actions2 and, now or after search closes, into actionLayout.
        actions2.add(index ,holder)
        if (searchVisible) {
            pendingActions += holder to index
            return
        }
        actionLayout.addActionAt(action ,index)

    }


    /**
     * Besides the superclass cleanup, drops the search listeners and the navigation click
     * callback.
     */
    override fun clearActions() {
        super.clearActions()
        onQueryTextListener = null
        onSearchCollapseListener = null
        onSearchExpandListener = null

        actionLayout.onNavigationClick = null

        onQueryTextListener = null
        onSearchExpandListener = null
        onSearchCollapseListener = null
    }

    /**
     * Painted after the children so the drawn title sits above them, at titleOffsetX horizontally
     * and the collapsed top vertically.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        titleTextLayout?.let {
            canvas.save()
            canvas.translate(titleOffsetX, collapsedBounds.top.toFloat())
            it.draw(canvas)
            canvas.restore()
        }
    }
}
