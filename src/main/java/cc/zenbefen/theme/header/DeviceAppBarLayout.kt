/*
 * Builds the collapsing app bar for a device page, with a large title and header widgets while
 * expanded and a title in the action row when collapsed. setHeader drives an update: applyHeader
 * sets the design, background and border, then the widgets are sorted by tabId into two widget
 * lines, a sized widget box, a tag chip row and up to two page action buttons. An
 * AppBarStateListener records the scroll state, and during partial scroll it moves and resizes a
 * custom-drawn title between two rectangles that updateTitleBounds measures while the bar is
 * expanded. updateWidget refreshes a single widget in place, and clearHeader returns the bar to
 * the theme defaults.
 */
package cc.zenbefen.theme.header

import android.animation.AnimatorInflater
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import app.res3.AnimatorIds
import app.res3.DimenIds
import app.res3.LayoutIds
import app.res3.ThemeAttrs
import app.res3.ViewIds
import app.resources5.ResourceIds
import app.widget.WidgetContainer
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.Tag
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.ContentDesign
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.HeaderBorder
import cc.zenbefen.model.core.widget.header.box.HeaderBoxWidget
import cc.zenbefen.model.core.widget.header.other.DeviceTags
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.theme.list.hasRtlLayout
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.isViewInNightMode
import cc.zenbefen.theme.material.isLightTheme
import cc.zenbefen.theme.utils.AppBarStateListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.math.abs
import com.google.android.material.color.MaterialColors
class DeviceAppBarLayout : AppBarHeader, HeaderStateController {

    /**
     * Set by the constructors right after inflation, so these lateinit views are ready before any
     * other method runs.
     */
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var actionLayout: ZenbefenAppBarActionLayout
    private lateinit var contentLayout: ContentDesignFlexboxLayout
    private lateinit var titleActionLayout: ZenbefenAppBarTitleActionLayout

    /**
     * titleContainer and titleView belong to the action row and are captured in the inflateContent
     * callback. The other nullable views are created on first use and added to contentLayout.
     */
    private var titleContainer: View? = null
    private var titleView: TextView? = null
    private var borderView: View? = null
    private var line1Layout: HeaderWidgetsLayout? = null
    private var line2Layout: HeaderWidgetsLayout? = null
    private var widgetBox: WidgetContainer? = null
    private var tagsView: TagChipsView? = null

    /**
     * The title drawn by dispatchDraw while the bar is partly scrolled, at (titleX, titleY) in
     * this layout's coordinates. It is null in the expanded and collapsed states, and then nothing
     * extra is drawn.
     */
    private var titleLayout: Layout? = null
    private var titleX = 0f
    private var titleY = 0f

    /**
     * The page buttons last bound from the header. The click handlers registered in the
     * constructors forward these, so a null entry makes its click do nothing.
     */
    private var firstActionButton: HeaderButton? = null
    private var secondActionButton: HeaderButton? = null
    /**
     * Null means the theme header background is in use. Otherwise it holds the opaque custom color
     * that is shown now or is being animated to. applyHeader depends on this to choose the start
     * color of the next fade.
     */
    private var backgroundColorValue: Int? = null
    /**
     * Height of the widget box in grid units: setHeader caps it at 16, and onMeasure and
     * calcBoxHeight turn it into pixels.
     */
    private var additionalHeightValue: Int? = null
    /**
     * Index in the action row where the first page button is inserted, with the second at the next
     * index. It stays null until enableActionWidgets runs.
     */
    private var actionsCount: Int? = null
    /**
     * False when the header's box widget is hidden. The box is shown only when this is true and
     * the layout is in portrait.
     */
    private var widgetsVisible: Boolean = true

    /**
     * Written only by onStateChanged. onOffsetChanged animates the title only in IDLE, and
     * updateTitleBounds measures only in EXPANDED.
     */
    private var state = AppBarStateListener.AppBarState.EXPANDED
    /**
     * Inner rectangle of the large expanded title (titleBounds) and of the action-row title
     * (actionBounds). These are the start and end of the title animation.
     */
    private var titleBounds = Rect()
    private var actionBounds = Rect()
    /**
     * The cloned widgets of the last header applied. setHeader compares against this list to skip
     * redundant work, and refreshWidgets redistributes it.
     */
    private var widgets: ArrayList<Widget> = arrayListOf()

    /**
     * The design read right after inflation. applyHeader restores it whenever a header has no
     * custom design.
     */
    private var defaultContentDesign: Int = 0
    /**
     * Both values are resolved from theme dimension attributes and are used as the start and end
     * padding of actionLayout, not as heights.
     */
    private var expandedHeight = 0
    private var collapsedHeight = 0

    /**
     * Assigning the current value again does nothing. A real change is pushed to both widget lines
     * and then the stored widgets are laid out again.
     */
    var hideEmptyWidgets = false
        set(hideEmptyWidgets) {
            if (field == hideEmptyWidgets) {
                return
            }
            field = hideEmptyWidgets
            line1Layout?.hideEmptyWidgets = hideEmptyWidgets
            line2Layout?.hideEmptyWidgets = hideEmptyWidgets
            refreshWidgets()
        }

    /**
     * Pushed to the existing lines and box. It is also read on every call by the background,
     * padding and action visibility animations, and by widget containers created later.
     */
    var animateWidgets = true
        set(animate) {
            field = animate
            line1Layout?.animateChanges = animate
            line2Layout?.animateChanges = animate
            widgetBox?.animateChanges = animate
        }

    /**
     * Views created later copy the current provider in createWidgetLine and getOrCreateWidgetBox,
     * so only the existing ones need updating here.
     */
    var adapterProvider: HeaderWidgetFactory = DefaultAdapterProvider()
        set(value) {
            field = value
            widgetBox?.adapterProvider = value
            line1Layout?.adapterProvider = value
            line2Layout?.adapterProvider = value
        }

    /**
     * The layout must be inflated before any findViewById, and each !! throws if the inflated
     * layout lacks that id. The action-row title starts INVISIBLE because the bar starts EXPANDED,
     * where the large title in titleActionLayout is shown instead.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(LayoutIds.deviceAppBar, this, true)
        // Captured before anything can change contentDesign, so it holds the design the view
        // started with.
        defaultContentDesign = contentDesign
        val tv = TypedValue()
        // The same TypedValue is reused for both attributes. Each dimension is converted with the
        // display metrics and truncated to whole pixels.
        context.theme.resolveAttribute(ThemeAttrs.headerPaddingCustom, tv, true)
        expandedHeight = tv.getDimension(context.resources.displayMetrics).toInt()
        context.theme.resolveAttribute(ThemeAttrs.headerPaddingDefault, tv, true)
        collapsedHeight = tv.getDimension(context.resources.displayMetrics).toInt()
        collapsingToolbar = findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)!!
        actionLayout = findViewById<ZenbefenAppBarActionLayout>(ViewIds.appBarActions)!!
        actionLayout.setContentDesign(contentDesign)

        actionLayout.onNavigationClick = {
            onNavigationClick?.invoke()
        }

        actionLayout.onActionClick = {
            invokeAction(it)
        }

        // The callback fires with the inflated title view. Without it, titleView stays null and
        // the title sizing and coloring code has no paint or view to work with.
        actionLayout.inflateContent(LayoutIds.appBarTitle) { v ->
            titleContainer = v
            v.findViewById<TextView>(ViewIds.title)?.apply {
                titleView = this
                text = title
                visibility = View.INVISIBLE
            }
        }
        contentLayout = findViewById<ContentDesignFlexboxLayout>(ViewIds.headerContent)!!
        titleActionLayout = contentLayout.findViewById<ZenbefenAppBarTitleActionLayout>(ViewIds.titleAction)!!
        titleActionLayout.setContentDesign(contentDesign)
        titleActionLayout.setTitle(title)
        // The large title appears only in portrait. In landscape, onPortraitChanged makes the
        // action-row title the visible one.
        titleActionLayout.visibility = if (portrait == true) View.VISIBLE else View.GONE
        // Both page buttons get their click handler once, here. The handler reads
        // firstActionButton or secondActionButton when the click happens, so setHeader can rebind
        // a button without registering it again.
        putAction(ViewIds.actionFirstButton) {
            firstActionButton?.let {
                onActionWidgetClick?.invoke(it)
            }
        }
        putAction(ViewIds.actionSecondButton) {
            secondActionButton?.let {
                onActionWidgetClick?.invoke(it)
            }
        }

        // Without this listener the state field never leaves EXPANDED, and the title and content
        // animations never run.
        addOnOffsetChangedListener(createOffsetListener())
    }

    /**
     * Same setup as the single-argument constructor, with the attributes passed on to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.deviceAppBar, this, true)
        defaultContentDesign = contentDesign
        val tv = TypedValue()
        context.theme.resolveAttribute(ThemeAttrs.headerPaddingCustom, tv, true)
        expandedHeight = tv.getDimension(context.resources.displayMetrics).toInt()
        context.theme.resolveAttribute(ThemeAttrs.headerPaddingDefault, tv, true)
        collapsedHeight = tv.getDimension(context.resources.displayMetrics).toInt()
        collapsingToolbar = findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)!!
        actionLayout = findViewById<ZenbefenAppBarActionLayout>(ViewIds.appBarActions)!!
        actionLayout.setContentDesign(contentDesign)

        actionLayout.onNavigationClick = {
            onNavigationClick?.invoke()
        }

        actionLayout.onActionClick = {
            invokeAction(it)
        }

        actionLayout.inflateContent(LayoutIds.appBarTitle) { v ->
            titleContainer = v
            v.findViewById<TextView>(ViewIds.title)?.apply {
                titleView = this
                text = title
                visibility = View.INVISIBLE
            }
        }
        contentLayout = findViewById<ContentDesignFlexboxLayout>(ViewIds.headerContent)!!
        titleActionLayout = contentLayout.findViewById<ZenbefenAppBarTitleActionLayout>(ViewIds.titleAction)!!
        titleActionLayout.setContentDesign(contentDesign)
        titleActionLayout.setTitle(title)
        titleActionLayout.visibility = if (portrait == true) View.VISIBLE else View.GONE
        putAction(ViewIds.actionFirstButton) {
            firstActionButton?.let {
                onActionWidgetClick?.invoke(it)
            }
        }
        putAction(ViewIds.actionSecondButton) {
            secondActionButton?.let {
                onActionWidgetClick?.invoke(it)
            }
        }

        addOnOffsetChangedListener(createOffsetListener())
    }

    /**
     * The border line, when present, is always the last child (applyHeader appends it). A tab
     * layout therefore goes one index earlier, so the border stays at the bottom.
     */
    override fun getTabLayoutIndex(): Int {
        return if (borderView != null) {
            childCount - 1
        } else {
            childCount
        }
    }

    /**
     * Runs only when the target differs from the recorded color, and records the new target first.
     * It animates over 300 ms only after the view has been laid out and animateWidgets is on;
     * otherwise the color is applied at once.
     */
    private fun animateBackground(endColor: Int, startColor: Int) {
        if (backgroundColorValue == null || backgroundColorValue!! != endColor) {
            backgroundColorValue = endColor

            if (animateWidgets && ViewCompat.isLaidOut(this)) {
                val backgroundColorAnimator =
                    ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
                backgroundColorAnimator.duration = 300
                backgroundColorAnimator.addUpdateListener { animator: ValueAnimator ->
                    updateBackgroundFrame(animator)
                }
                backgroundColorAnimator.start()
            } else {
                setBackgroundColor(endColor)
            }
        }
    }

    fun hideAllWidgets() {
        hideWidgetBox()
        hideLine1()
        hideLine2()
        hideTags()
    }

    private fun hideTags() {
        tagsView?.visibility = View.GONE
    }

    private fun hideWidgetBox() {
        widgetBox?.let {
            it.reset()
            it.visibility = View.GONE
        }
    }

    private fun hideLine1() {
        line1Layout?.visibility = View.GONE
    }

    private fun hideLine2() {
        line2Layout?.visibility = View.GONE
    }

    /**
     * Equal values return early. Without animation, startPadding is applied at once to both the
     * start and end sides of actionLayout. With animation, updatePaddingFrame applies each
     * animated value to both sides.
     */
    private fun animatePadding(startPadding: Int, endPadding: Int) {
        if (startPadding == endPadding) {
            return
        }
        if (animateWidgets && ViewCompat.isLaidOut(this)) {
            val valueAnimator = ValueAnimator.ofInt(endPadding, startPadding)
            valueAnimator.duration = 300
            valueAnimator.addUpdateListener { animator: ValueAnimator ->
                updatePaddingFrame(animator)
            }
            valueAnimator.start()
        } else {
            actionLayout.setPaddingRelative(
                startPadding,
                actionLayout.paddingTop,
                startPadding,
                actionLayout.paddingBottom
            )
        }
    }

    private fun updatePaddingFrame(animator: ValueAnimator) {
        val animatedPadding = animator.animatedValue as Int
        // Skips frames that would not change the padding, which avoids a relayout for a repeated
        // integer value.
        if (animatedPadding != actionLayout.paddingStart) {
            actionLayout.setPaddingRelative(
                animatedPadding,
                actionLayout.paddingTop,
                animatedPadding,
                actionLayout.paddingBottom
            )
        }
    }

    private fun updateBackgroundFrame(animator: ValueAnimator) {
        setBackgroundColor(animator.animatedValue as Int)
    }

    /**
     * Creates the listener that moves the custom title and fades the header content while the bar
     * scrolls.
     */
    private fun createOffsetListener(): AppBarStateListener =
        object : AppBarStateListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)
                // Outside IDLE, onStateChanged has already placed the title and content. A null or
                // empty title has nothing to lay out.
                if (this@DeviceAppBarLayout.state != AppBarState.IDLE) {
                    return
                }
                val titleValue = title
                if (titleValue.isNullOrEmpty()) {
                    return
                }

                // verticalOffset is 0 when the bar is expanded and negative while it scrolls up.
                // The content below fades as 1 - 5 × |offset| / totalScrollRange. With a range of
                // 500, an offset of -50 gives 0.5 and an offset of -100 gives 0, so the content is
                // gone within the first fifth of the scroll.
                val verticalOffsetAbs = abs(verticalOffset)

                // apply custom textview measurement
                if (portrait == true) {
                    // The distance the bar must scroll for the large title to reach the action
                    // row. For example, a titleBounds top of 200 and an actionBounds top of 40
                    // give 160.
                    val collapsingOffset = (titleBounds.top - actionBounds.top).toFloat()
                    // Past that distance, the scroll offset is added back, so the title stays
                    // level with the action row while the bar keeps moving. Before that, titleY
                    // keeps its last value and the title rides up with the bar.
                    if (verticalOffsetAbs.toFloat() > collapsingOffset) {
                        titleY = actionBounds.top + verticalOffsetAbs.toFloat()
                    }
                    // Fraction of the move, capped at 1. With the numbers above, an offset of 80
                    // gives 0.5.
                    val animationFactor =
                        (verticalOffsetAbs.toFloat() / collapsingOffset).coerceAtMost(1f)
                    // The width shrinks linearly from the expanded width to the action width. With
                    // a titleBounds width of 600, an actionBounds width of 300 and a factor of
                    // 0.5: 600 + (300 - 600) × 0.5 = 450. The width is never allowed below the
                    // action width.
                    val titleWidthFull =
                        (titleBounds.width() + (actionBounds.width() - titleBounds.width()) * animationFactor).toInt()
                    val titleWidth = titleWidthFull.coerceAtLeast(actionBounds.width())

                    // In LTR layouts the right edge slides from titleBounds.right toward
                    // actionBounds.right and then the width is subtracted. For example, 1000 and
                    // 700 at half way give 850, so titleX = 850 - 450 = 400. In RTL layouts the
                    // left edge slides the same way and is clamped to actionBounds.left.
                    titleX = if (hasRtlLayout()) {
                        (titleBounds.left + (actionBounds.left - titleBounds.left) * verticalOffsetAbs / collapsingOffset)
                            .coerceAtMost(actionBounds.left.toFloat())
                    } else {
                        (titleBounds.right + (actionBounds.right - titleBounds.right) * verticalOffsetAbs / collapsingOffset)
                            .coerceAtLeast(actionBounds.right.toFloat()) - titleWidth
                    }

                    // A new StaticLayout is built on each offset change so the ellipsis matches
                    // the current width, and invalidate makes dispatchDraw paint it.
                    titleLayout = createTitleLayout(titleWidth)
                    invalidate()
                }

                // apply content fading
                contentLayout.alpha =
                    1f - (verticalOffsetAbs * 5).toFloat() / appBarLayout.totalScrollRange
            }

            // Sets the end positions for each settled state. COLLAPSED and EXPANDED clear
            // titleLayout, so only the real title views are visible there. In IDLE both real
            // titles are hidden in portrait, which leaves the drawn title as the only one on
            // screen.
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                newState: AppBarState
            ) {
                this@DeviceAppBarLayout.state = newState
                // Collapsed shows the action-row title and hides the header content completely.
                if (newState == AppBarState.COLLAPSED) {
                    titleY = actionBounds.top.toFloat()
                    titleLayout = null
                    invalidate()
                    if (portrait == true) {
                        titleView?.visibility = View.VISIBLE
                        titleActionLayout.alpha = 0f
                    }
                    contentLayout.alpha = 0f
                } else if (newState == AppBarState.EXPANDED) {
                    // Expanded brings back the large title and fully opaque content.
                    titleY = titleBounds.top.toFloat()
                    titleLayout = null
                    invalidate()
                    if (portrait == true) {
                        titleView?.visibility = View.INVISIBLE
                        titleActionLayout.alpha = 1f
                    }
                    contentLayout.alpha = 1f
                } else if (newState == AppBarState.IDLE) {
                    if (portrait == true) {
                        titleView?.visibility = View.INVISIBLE
                        titleActionLayout.alpha = 0f
                    }
                }
            }
        }

    /**
     * Returns null for a non-positive width, and dispatchDraw then draws nothing. Otherwise it
     * lays out one line with an end ellipsis, using a copy of titleView's paint and its current
     * text color so the drawn title matches the action-row title. Both branches use
     * titleActionLayout.title with !!, so they need a non-null title and an inflated titleView.
     */
    private fun createTitleLayout(width: Int): Layout? {
        return when {
            width <= 0 -> null
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                StaticLayout.Builder.obtain(
                    titleActionLayout.title!!,
                    0,
                    titleActionLayout.title!!.length,
                    TextPaint(titleView!!.paint).apply { color = titleView!!.currentTextColor },
                    width
                )
                    .setMaxLines(1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setIncludePad(false)
                    .setTextDirection(if (hasRtlLayout()) TextDirectionHeuristics.LTR else TextDirectionHeuristics.RTL)
                    .build()
            }
            else -> {
                // Before API 23 the constructor form is used, and the ellipsis width equals the
                // layout width.
                StaticLayout(
                    titleActionLayout.title,
                    0,
                    titleActionLayout.title!!.length,
                    TextPaint(titleView!!.paint).apply { color = titleView!!.currentTextColor },
                    width,
                    if (hasRtlLayout()) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE,
                    1.0f, 0.0f, false, TextUtils.TruncateAt.END, width
                )
            }
        }
    }

    /**
     * Child positions can change with any layout pass, so the expanded rectangles are measured
     * again after each one.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateTitleBounds()
    }

    /**
     * Insets can change paddingTop, which is part of both rectangles, so they are measured again
     * here too.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val windowInsets = super.onApplyWindowInsets(insets)
        updateTitleBounds()
        return windowInsets
    }

    /**
     * Sizes the widget box from the width being measured before the children are measured, so the
     * new height applies in this same pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val additionalHeightValue = additionalHeightValue ?: 0
        // Integer division comes first, so the unit size is truncated before it is multiplied. For
        // example, 1000 px over 12 columns gives 83 per unit, and 3 units give 249 px, not 250.
        val newListHeightValue =
            widthSize / GridMode.COLUMNS_24.columns * additionalHeightValue
        // When the box is null the safe call below does nothing. The height is written only when
        // it differs from the current one.
        if (widgetBox == null || widgetBox!!.layoutParams == null || widgetBox!!.layoutParams.height != newListHeightValue) {
            widgetBox?.layoutParams?.height = newListHeightValue
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * A new widget line copies the bar's current design, factory, empty-widget setting and
     * animation flag, so it matches the lines that already exist.
     */
    private fun createWidgetLine(): HeaderWidgetsLayout {
        return HeaderWidgetsLayout(context).apply {
            setContentDesign(this@DeviceAppBarLayout.contentDesign)
            adapterProvider = this@DeviceAppBarLayout.adapterProvider
            hideEmptyWidgets = this@DeviceAppBarLayout.hideEmptyWidgets
            animateChanges = this@DeviceAppBarLayout.animateWidgets
        }
    }

    /**
     * Called with the stored HeaderButton when a page action is clicked. clearActions resets it to
     * null.
     */
    var onActionWidgetClick: ((HeaderButton) -> Unit)? = null

    @JvmName("setActionWidgetClickListener")
    fun setOnActionWidgetClick(listener: ((HeaderButton) -> Unit)?) {
        onActionWidgetClick = listener
    }

    /**
     * Forwards to the action row. By default overridePopup returns false for any list.
     */
    fun setActionWithPopupOf(
        action: HeaderStyle,
        id: Int,
        overridePopup: (List<HeaderStyle>) -> Boolean = { false }
    ) {
        actionLayout.setOverflowAction(action, id, overridePopup)
    }

    override fun addAction(action: HeaderStyle) {
        actionLayout.addAction(action)
    }

    /**
     * Uses only the default members of HeaderWidgetFactory.
     */
    private class DefaultAdapterProvider : HeaderWidgetFactory

    /**
     * Uses measuredWidth, which is 0 before the first measure and then gives a height of 0.
     * onMeasure later recomputes the height from additionalHeightValue.
     */
    private fun calcBoxHeight(height: Int) =
        measuredWidth / GridMode.COLUMNS_24.columns * height

    /**
     * Reuses the one widget box or creates it, sets its visibility from portrait and
     * widgetsVisible, and updates its height only when the height changed.
     */
    private fun getOrCreateWidgetBox(height: Int): WidgetContainer {
        val newHeight = calcBoxHeight(height)
        var widgetBox = widgetBox
        if (widgetBox != null) {
            widgetBox.visibility = if (portrait == true && widgetsVisible) View.VISIBLE else View.GONE
            if (widgetBox.layoutParams == null || widgetBox.layoutParams.height != newHeight) {
                widgetBox.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.height = newHeight
                }
            }
        } else {
            // A new box takes the current factory and animation flag.
            widgetBox = WidgetContainer(context).apply {
                visibility = if (portrait == true && widgetsVisible) View.VISIBLE else View.GONE
                adapterProvider = this@DeviceAppBarLayout.adapterProvider
                animateChanges = this@DeviceAppBarLayout.animateWidgets
            }
            this.widgetBox = widgetBox
            // Appended at the end of contentLayout. updateTags relies on this position when it
            // inserts the tag chips just before the box.
            contentLayout.addView(
                widgetBox,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    newHeight
                )
            )
        }
        return widgetBox
    }

    /**
     * After the superclass applies the design, the action-row title is recolored from the theme
     * attribute that HeaderColors.resolveColor returns for the design.
     */
    override fun propagateContentDesign(design: Int) {
        super.propagateContentDesign(design)

        val color = MaterialColors.getColor(this, HeaderColors.resolveColor(design))
        titleView?.setTextColor(color)
    }

    /**
     * Portrait shows the large title, the second widget line and the box (if widgetsVisible).
     * Landscape shows the action-row title and hides the others. refreshWidgets then sorts the
     * stored widgets into lines for the new orientation.
     */
    override fun onPortraitChanged(portrait: Boolean) {
        super.onPortraitChanged(portrait)
        titleActionLayout.visibility = if (portrait) View.VISIBLE else View.GONE
        titleView?.visibility = if (portrait) View.GONE else View.VISIBLE
        line2Layout?.visibility = if (portrait) View.VISIBLE else View.GONE
        widgetBox?.visibility = if (portrait && widgetsVisible) View.VISIBLE else View.GONE
        refreshWidgets()
    }

    /**
     * Without a custom design it returns to the default design and the theme background, and
     * changes the border only in the custom case. With a custom design it applies the header's
     * background, border and content design.
     */
    fun applyHeader(header: Header) {
        if (!header.isCustomDesign) {
            if (contentDesign != defaultContentDesign) {
                contentDesign = defaultContentDesign
                // Passing the current padding as startPadding means the non-animated path keeps
                // the current padding.
                animatePadding(actionLayout.paddingStart, expandedHeight)
            }
            // A non-null value means a custom background is showing. animateBackground records the
            // theme color, and the value is then set back to null so that null keeps meaning
            // "theme background".
            if (backgroundColorValue != null) {
                animateBackground(
                    MaterialColors.getColor(this, ThemeAttrs.headerBackground),
                    backgroundColorValue!!
                )
                animatePadding(collapsedHeight, actionLayout.paddingStart)
                backgroundColorValue = null
            }
        } else {
            val backgroundColor = header.backgroundColor
            if (backgroundColor != null) {
                // The alpha is forced to 255, so a translucent custom color cannot show through.
                // The dark or light variant is chosen by the view's night mode.
                val newBackgroundColor = ColorUtils.setAlphaComponent(
                    if (isViewInNightMode()) backgroundColor.darkColor else backgroundColor.lightColor,
                    255
                )
                // null fades from the theme background, and a different color fades from the
                // previous custom one. The same color skips the animation, so reapplying a header
                // does not flicker.
                when (backgroundColorValue) {
                    null -> {
                        animateBackground(
                            newBackgroundColor,
                            MaterialColors.getColor(this, ThemeAttrs.headerBackground)
                        )
                        backgroundColorValue = newBackgroundColor
                    }
                    newBackgroundColor -> {}
                    else -> {
                        animateBackground(newBackgroundColor, backgroundColorValue!!)
                        backgroundColorValue = newBackgroundColor
                    }
                }
                // Runs whenever a custom background color is present, even when the color itself
                // did not change.
                animatePadding(expandedHeight, actionLayout.paddingStart)
            }

            // LINE draws a 1 dp border and keeps the bar flat, with lift-on-scroll off. SHADOW
            // removes the border and uses the raised elevation. Any other value removes the border
            // and stays flat, but lifts on scroll.
            when (header.border) {
                HeaderBorder.LINE -> {
                    // Created only once. A later LINE header reuses the existing view and keeps
                    // its original color.
                    if (borderView == null) {
                        borderView = View(context).apply {
                            setBackgroundColor(MaterialColors.getColor(this@DeviceAppBarLayout, ThemeAttrs.headerBorderColor))
                            // This addView is the app bar's own, so the border becomes its last
                            // child. getTabLayoutIndex depends on that.
                            addView(this, ViewGroup.LayoutParams.MATCH_PARENT, 1.dpToPxInt())
                        }
                    }

                    applyFlatElevation()
                    isLiftOnScroll = false
                }
                HeaderBorder.SHADOW -> {
                    borderView?.let {
                        removeView(it)
                        borderView = null
                    }
                    applyShadowElevation()
                    isLiftOnScroll = true
                }
                else -> {
                    borderView?.let {
                        removeView(it)
                        borderView = null
                    }
                    applyFlatElevation()
                    isLiftOnScroll = true
                }
            }

            // The content chosen for the current theme is mapped to a design index by designIndex
            // in the companion object.
            contentDesign = header.getContent(isLightTheme()).designIndex(isLightTheme())
        }
    }

    /**
     * Sets elevation to 0 and, on API levels above 22 by this check, also loads the flat
     * state-list animator, because AppBarLayout's state-list animator also sets elevation for its
     * lift states.
     */
    private fun applyFlatElevation() {
        elevation = 0f
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            stateListAnimator =
                AnimatorInflater.loadStateListAnimator(
                    context,
                    AnimatorIds.appBarFlat
                )
        }
    }

    private fun applyShadowElevation() {
        elevation = resources.getDimension(DimenIds.appBarElevation)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            stateListAnimator =
                AnimatorInflater.loadStateListAnimator(
                    context,
                    AnimatorIds.appBarElevated
                )
        }
    }

    /**
     * The int is used as the box height in grid units, not as an AppBarState.
     */
    override fun setState(state: Int) {
        updateAdditionalHeight(state)
    }

    override fun getState(): AppBarStateListener.AppBarState = state

    override fun getAppBarActionLayout(): View = actionLayout

    /**
     * An empty list only hides the line. A new line is inserted at index 1 of contentLayout, and
     * its first widgets are set with the false flag instead of the default call used for an
     * existing line.
     */
    private fun setWidgetsLine1(widgets: List<Widget>) {
        if (widgets.isEmpty()) {
            hideLine1()
            return
        }
        var line1Layout = this.line1Layout
        if (line1Layout != null) {
            line1Layout.setWidgets(widgets)
            line1Layout.visibility = View.VISIBLE
        } else {
            line1Layout = createWidgetLine().also { child ->
                contentLayout.addView(
                    child,
                    1,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        this.bottomMargin = 8.dpToPxInt()
                    }
                )
                child.setWidgets(widgets, false)
            }
            this.line1Layout = line1Layout
        }
    }

    /**
     * Same as line one. The insert index is 2 when line one exists, so line two stays below it,
     * and 1 otherwise.
     */
    private fun setWidgetsLine2(widgets: List<Widget>) {
        if (widgets.isEmpty()) {
            hideLine2()
            return
        }
        var layout = this.line2Layout
        if (layout != null) {
            layout.setWidgets(widgets)
            layout.visibility = View.VISIBLE
        } else {
            layout = createWidgetLine().also { child ->
                contentLayout.addView(
                    child,
                    if (line1Layout == null) 1 else 2,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        this.bottomMargin = 8.dpToPxInt()
                    }
                )
                child.setWidgets(widgets, false)
            }
            this.line2Layout = layout
        }
    }

    /**
     * True only when the flags are exactly scroll plus exit-until-collapsed, the pair that reset
     * applies. Infix or binds tighter than ==, so the two flags are combined before the
     * comparison.
     */
    fun isScrollEnabled(): Boolean {
        val params = collapsingToolbar.layoutParams as? AppBarLayout.LayoutParams
        return params != null && params.scrollFlags == AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
    }

    /**
     * Records how many actions the bar holds now, so the page action buttons of later headers go
     * after them.
     */
    fun enableActionWidgets() {
        actionsCount = actionLayout.actionsCount
    }

    fun hideAction(actionResourceId: Int) {
        actionLayout.removeAction(actionResourceId)
    }

    /**
     * Assigning the params back is needed: changing the flags on the existing object alone does
     * not trigger a new layout. With these flags the bar scrolls away until it reaches its
     * collapsed height.
     */
    override fun reset() {
        val params = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        params.run {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            collapsingToolbar.layoutParams = this
        }
    }

    /**
     * Flags of 0 keep the collapsing toolbar from scrolling with the content.
     */
    override fun dismiss() {
        val params = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        params.run {
            scrollFlags = 0
            collapsingToolbar.layoutParams = this
        }
    }

    /**
     * The page-action click callback is dropped along with the actions cleared by the superclass.
     */
    override fun clearActions() {
        super.clearActions()
        onActionWidgetClick = null
    }

    override fun setActionState(resourceId: Int, state: Boolean) {
        actionLayout.setActionBadge(resourceId, state)
    }

    override fun setActionVisible(resourceId: Int, state: Boolean) {
        actionLayout.setActionVisible(resourceId, state, animateWidgets)
    }

    /**
     * The custom title is drawn after the children, so it appears on top of them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        titleLayout?.let {
            canvas.save()
            canvas.translate(titleX, titleY)
            it.draw(canvas)
            canvas.restore()
        }
    }

    override fun setNavigationZenbefenIcon(@DrawableRes iconRes: Int) {
        actionLayout.setNavigationZenbefenIcon(iconRes)
    }

    override fun setNavigationOnClickListener(onClickListener: OnClickListener?) {
        actionLayout.setNavigationOnClickListener(onClickListener)
    }

    override fun showBackButton() {
        actionLayout.setDefaultNavigation()
    }

    override fun hideBackButton() {
        actionLayout.setAlternateNavigation()
    }

    /**
     * Does nothing until a header has supplied widgets.
     */
    private fun refreshWidgets() {
        if (widgets.isEmpty()) {
            return
        }
        updateWidgets(widgets)
    }

    /**
     * Repeating the same height is ignored. A height of 0 creates no box when none exists, but an
     * existing box is resized, including down to 0.
     */
    private fun updateAdditionalHeight(height: Int) {
        if (additionalHeightValue != null && additionalHeightValue == height) {
            return
        }
        if (height != 0 || widgetBox != null) {
            additionalHeightValue = height
            getOrCreateWidgetBox(height)
        }
    }

    /**
     * In portrait, tabIds -300..-302 go to line one and -400..-402 to line two. In landscape both
     * groups share line one, and an empty line two is created so that returning to portrait has it
     * in place. Tags come from the first DEVICE_TAGS widget, and only if that widget has a value
     * and is not hidden.
     */
    private fun updateWidgets(widgets: List<Widget>) {
        if (portrait == true) {
            setWidgetsLine1(widgets.filter { w -> isLineOne(w) }
                .sortedWith(LineOneComparator()))
            setWidgetsLine2(widgets.filter { w -> isLineTwo(w) }
                .sortedWith(LineTwoComparator()))
        } else {
            setWidgetsLine1(widgets.filter { w -> isLineOne(w) || isLineTwo(w) }
                .sortedWith(OtherLineComparator()))
            if (widgets.isNotEmpty() && line2Layout == null) {
                val line = createWidgetLine()
                line2Layout = line
                contentLayout.addView(
                    line,
                    if (line1Layout != null) 2 else 1,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        this.bottomMargin = 8.dpToPxInt()
                    }
                )
            }
        }
        // A DEVICE_TAGS widget that is not a DeviceTags becomes null after the cast, and the tags
        // are hidden.
        val device = widgets.firstOrNull { w -> w.type == WidgetType.DEVICE_TAGS } as? DeviceTags
        if (device != null && !device.isNoValue && !device.isHidden) {
            updateTags(device, device.tags)
        } else {
            hideTags()
        }
    }

    /**
     * A null or empty tag array hides the chips. Otherwise the chips are created once and updated
     * in place afterwards.
     */
    private fun updateTags(widget: DeviceTags, tags: Array<Tag>?) {
        if (tags != null && tags.isNotEmpty()) {
            var chipsView = tagsView
            if (chipsView != null) {
                chipsView.setTags(tags)
                chipsView.visibility = if (widget.isHidden) View.GONE else View.VISIBLE
                chipsView.isEnabled = widget.isEnabled
            } else {
                chipsView = TagChipsView(context).apply {
                    this@DeviceAppBarLayout.contentDesign = this@DeviceAppBarLayout.contentDesign
                    setTags(tags)
                    visibility = if (widget.isHidden) View.GONE else View.VISIBLE
                    isEnabled = widget.isEnabled
                }
                // Inserted just before the widget box when the box exists, otherwise appended.
                // This keeps the box as the last content child.
                contentLayout.addView(
                    chipsView,
                    if (widgetBox == null) contentLayout.childCount else contentLayout.childCount - 1,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        this.bottomMargin = 8.dpToPxInt()
                    }
                )
                tagsView = chipsView
            }
        } else {
            hideTags()
        }
    }

    /**
     * Measured only while EXPANDED, so both rectangles describe the fully expanded geometry that
     * the scroll animation starts from. Values are in this layout's coordinates, and paddingTop is
     * added to the vertical positions.
     */
    private fun updateTitleBounds() {
        if (state != AppBarStateListener.AppBarState.EXPANDED) {
            return
        }

        // From API 31 the title rectangle is built from the child bounds and then inset by the
        // padding. Before that, the padding is applied directly. In both branches the action
        // rectangle uses titleContainer and titleView positions, with 0 when they are missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            titleBounds.set(
                titleActionLayout.left,
                contentLayout.top + paddingTop + titleActionLayout.top,
                titleActionLayout.right,
                contentLayout.top + paddingTop + titleActionLayout.bottom
            )
            titleBounds.inset(
                titleActionLayout.paddingLeft,
                titleActionLayout.paddingTop,
                titleActionLayout.paddingRight,
                titleActionLayout.paddingBottom
            )

            actionBounds.set(
                (titleContainer?.left ?: 0) + (titleView?.left ?: 0),
                actionLayout.top + (titleContainer?.top ?: 0) + paddingTop,
                titleContainer?.right ?: 0,
                actionLayout.top + (titleContainer?.bottom ?: 0) + paddingTop
            )
        } else {
            titleBounds.set(
                titleActionLayout.left + titleActionLayout.paddingLeft,
                contentLayout.top + paddingTop + titleActionLayout.top + titleActionLayout.paddingTop,
                titleActionLayout.right - titleActionLayout.paddingRight,
                contentLayout.top + paddingTop + titleActionLayout.bottom - titleActionLayout.paddingBottom
            )

            actionBounds.set(
                actionLayout.left + (titleContainer?.left ?: 0) + (titleView?.left ?: 0),
                actionLayout.top + (titleContainer?.top ?: 0) + paddingTop,
                actionLayout.left + (titleContainer?.right ?: 0),
                actionLayout.top + (titleContainer?.bottom ?: 0) + paddingTop
            )
        }
    }

    /**
     * Keeps the action-row title and the large title showing the same text.
     */
    override fun propagateTitle(title: CharSequence?) {
        super.propagateTitle(title)
        titleView?.text = title
        titleActionLayout.setTitle(title)
    }

    /**
     * Updates a single widget in place without running the full setHeader pass. The widget is
     * routed by tabId or type, and anything that does not match is ignored.
     */
    fun updateWidget(widget: Widget) {
        when {
            isPageTab(widget) -> {
                val resourceId = resourceIdOf(widget)
                // The new values are copied into the stored button, which the click handler
                // forwards. Only -100 and -101 map to a resource id.
                if (resourceId != null && widget is HeaderButton) {
                    when (resourceId) {
                        ViewIds.actionFirstButton -> firstActionButton?.fullCopy(widget)
                        ViewIds.actionSecondButton -> secondActionButton?.fullCopy(widget)
                    }
                    actionLayout.setActionIcon(resourceId, widget.icon.orEmpty())
                    actionLayout.setActionVisible(resourceId, !widget.isHidden, animateWidgets)
                }
            }
            isLineOne(widget) -> line1Layout?.refreshWidget(widget)
            isLineTwo(widget) -> line2Layout?.refreshWidget(widget)
            // Records the box visibility so that later box updates respect it. The box is shown
            // again only in portrait.
            widget is HeaderBoxWidget -> {
                if (widget.isHidden) {
                    widgetsVisible = false
                    if (widgetBox?.visibility == View.VISIBLE) {
                        widgetBox?.visibility = View.GONE
                    }
                } else {
                    widgetsVisible = true
                    if (widgetBox?.visibility == View.GONE && portrait == true) {
                        widgetBox?.visibility = View.VISIBLE
                    }
                    widgetBox?.setWidget(widget)
                }
            }
            // Only visibility changes here; the tags are replaced on the next setHeader.
            widget is DeviceTags -> {
                tagsView?.visibility = if (widget.isHidden) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Runs the full header update, in this order: styling, widget box, then, only if the widget
     * list changed, the lines, tags and page buttons.
     */
    fun setHeader(header: Header) {
        applyHeader(header)
        val children = arrayListOf<Widget>().apply {
            header.widgets.cloneToList(this)
        }

        // The box widget is found by tabId -200, and a missing one counts as visible.
        val box = children.firstOrNull { it.tabId == -200 }
        // Heights above 16 units are capped. For example, 20 becomes 16, and 0 hides the box.
        val additionalHeight = header.additionalHeight.coerceAtMost(16)
        additionalHeightValue = additionalHeight
        widgetsVisible = box == null || !box.isHidden
        // This compares "box is visible" with widgetsVisible and changes visibility only when they
        // disagree.
        if (widgetBox?.visibility == View.VISIBLE != widgetsVisible) {
            widgetBox?.visibility = if (widgetsVisible) View.VISIBLE else View.GONE
        }
        when {
            // A box with height but no box widget is still created, and then reset.
            additionalHeight == 0 -> {
                hideWidgetBox()
            }
            box != null -> {
                getOrCreateWidgetBox(additionalHeight).setWidget(box)
            }
            else -> {
                getOrCreateWidgetBox(additionalHeight).reset()
            }
        }

        // ArrayList equality compares size and each element's equals, so an unchanged header skips
        // the rest.
        if (widgets == children) {
            return
        }
        widgets = children

        updateWidgets(children)

        // Page buttons must have tabId -100 or -101 and active page info. The descending sort puts
        // -100 first.
        val pageTabs = widgets
            .filter { w -> isPageTab(w) }
            .sortedWith(PageInfoComparator())

        if (pageTabs.isNotEmpty()) {
            // A button is bound only when it is a HeaderButton with valid page info; otherwise its
            // action is removed and the stored button cleared.
            val first = pageTabs.firstOrNull { it.tabId == -100 }
            if (first != null && first is HeaderButton && first.isPageInfoValid) {
                firstActionButton = first
                // Inserted at actionsCount. When that is still null, the null position is passed
                // as it stands.
                actionLayout.replaceOrAdd(
                    HeaderStyle.ResourceHeaderStyle.Default(
                        ViewIds.actionFirstButton,
                        ResourceIds.pageAction,
                        icon = first.icon,
                        title = first.label,
                    ),
                    actionsCount
                )
                // Enabled state and visibility are set right after insertion, and visibility is
                // set without animation.
                actionLayout.setActionEnabled(ViewIds.actionFirstButton, !first.isPropertyOrLifecycleDisabled)
                actionLayout.setActionVisible(ViewIds.actionFirstButton, !first.isHidden, false)
            } else {
                hideAction(ViewIds.actionFirstButton)
                firstActionButton = null
            }

            // Goes one position after the first button, at actionsCount + 1, or null when
            // actionsCount is unset.
            val second = pageTabs.firstOrNull { it.tabId == -101 }
            if (second != null && second is HeaderButton && second.isPageInfoValid) {
                secondActionButton = second
                actionLayout.replaceOrAdd(
                    HeaderStyle.ResourceHeaderStyle.Default(
                        ViewIds.actionSecondButton,
                        ResourceIds.pageAction,
                        icon = second.icon,
                        title = second.label
                    ),
                    actionsCount?.plus(1)
                )
                actionLayout.setActionEnabled(
                    ViewIds.actionSecondButton,
                    !second.isPropertyOrLifecycleDisabled
                )
                actionLayout.setActionVisible(ViewIds.actionSecondButton, !second.isHidden, false)
            } else {
                hideAction(ViewIds.actionSecondButton)
                secondActionButton = null
            }
        } else {
            hideAction(ViewIds.actionFirstButton)
            hideAction(ViewIds.actionSecondButton)
            firstActionButton = null
            secondActionButton = null
        }
    }

    fun updateHeader(header: Header) {
        setHeader(header)
    }

    /**
     * Drops the current header: widget lines, box, tags and page actions go, and the default
     * design and theme background come back.
     */
    fun clearHeader() {
        // The emptied list lets the next setHeader pass its equality check and makes
        // refreshWidgets do nothing.
        widgets = arrayListOf()
        hideAllWidgets()
        hideAction(ViewIds.actionFirstButton)
        hideAction(ViewIds.actionSecondButton)
        firstActionButton = null
        secondActionButton = null
        applyHeader(Header())
    }

    /**
     * All four comparators sort by tabId in descending order. For example, -300, -302 and -301
     * come out as -300, -301, -302.
     */
    private class PageInfoComparator : Comparator<Widget> {
        override fun compare(o1: Widget, o2: Widget) = o2.tabId.compareTo(o1.tabId)
    }

    private class LineOneComparator : Comparator<Widget> {
        override fun compare(o1: Widget, o2: Widget) = o2.tabId.compareTo(o1.tabId)
    }

    private class LineTwoComparator : Comparator<Widget> {
        override fun compare(o1: Widget, o2: Widget) = o2.tabId.compareTo(o1.tabId)
    }

    private class OtherLineComparator : Comparator<Widget> {
        override fun compare(o1: Widget, o2: Widget) = o2.tabId.compareTo(o1.tabId)
    }

    /**
     * Both conditions must hold: the tabId is -100 or -101, and the widget is a HeaderButton whose
     * pageInfo is active. A missing pageInfo counts as inactive.
     */
    private fun isPageTab(widget: Widget): Boolean {
        return (widget.tabId == -100 || widget.tabId == -101)
                && (widget as? HeaderButton)?.pageInfo?.isActive == true
    }

    /**
     * The tabIds that updateWidgets places on line one. isLineTwo covers the same pattern for line
     * two.
     */
    private fun isLineOne(widget: Widget) =
        widget.tabId == -300
                || widget.tabId == -301
                || widget.tabId == -302

    private fun isLineTwo(widget: Widget) =
        widget.tabId == -400
                || widget.tabId == -401
                || widget.tabId == -402

    /**
     * Maps a page-button tabId to its action view id. Any other tabId gives null.
     */
    private fun resourceIdOf(widget: Widget): Int? {
        return when (widget.tabId) {
            -100 -> ViewIds.actionFirstButton
            -101 -> ViewIds.actionSecondButton
            else -> null
        }
    }

    /**
     * Holds designIndex, the extension that applyHeader uses to turn a ContentDesign into a design
     * index.
     */
    companion object {

        // Content design index for the header content in the current theme
        fun ContentDesign.designIndex(isLightTheme: Boolean): Int {
            // In a light theme DARK gives 0 and any other content gives 2. In a dark theme it is
            // the reverse: DARK gives 2 and the others give 0.
            return when {
                if (isLightTheme) this == ContentDesign.DARK else this != ContentDesign.DARK -> 0
                else -> 2
            }
        }
    }
}
