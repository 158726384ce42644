/*
 * Draws a moving copy of the header title while the app bar is between its expanded and collapsed
 * states, sliding and resizing it from the large title container's rectangle toward the collapsed
 * title view inside the action layout. The constructor inflates the layout, wires the action
 * layout and registers an offset listener. onLayout and onApplyWindowInsets refresh titleBounds
 * and expandedBounds, but only while the state is EXPANDED, so scrolling works from the expanded
 * geometry. In the IDLE state each offset change computes titleX and a width, rebuilds a
 * single-line StaticLayout when needed and invalidates, dispatchDraw paints it, and state changes
 * switch which real title view is visible.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import cc.zenbefen.theme.list.hasRtlLayout
import cc.zenbefen.theme.utils.AppBarStateListener
import cc.zenbefen.theme.utils.AppBarStateListener.AppBarState
import com.google.android.material.color.MaterialColors
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.math.abs
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.ThemeAttrs
import app.res3.ViewIds
import theme.ThemeOverlayHelper

class CollapsingSimpleAppBarLayout : AppBarHeader {

    /**
     * Found after inflation in the constructor; the inflated layout must contain these ids or the
     * !! lookups throw.
     */
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var actionLayout: ZenbefenAppBarActionLayout
    private lateinit var titleContainer: ZenbefenAppBarTitleLayout

    /**
     * Set from the inflateContent callback and null until then; updateBounds counts a missing view
     * as zero offsets.
     */
    private var contentView: View? = null
    /**
     * Supplies the paint for the drawn title, so createTitleLayout needs it to be non-null.
     */
    private var collapsedTitleView: TextView? = null
    /**
     * Single-line layout painted by dispatchDraw during IDLE; set to null on COLLAPSED and
     * EXPANDED so no extra title is drawn at either end.
     */
    private var titleLayout: Layout? = null

    /**
     * Horizontal draw position of titleLayout in this view's coordinates, written only by the
     * offset listener.
     */
    private var titleX = 0f

    /**
     * Last state passed to onStateChanged; it gates both the per-offset drawing (IDLE only) and
     * updateBounds (EXPANDED only).
     */
    private var state = AppBarState.EXPANDED

    private val offsetListener: AppBarStateListener
    /**
     * Text area of the large title in this view's coordinates: the rectangle of titleContainer
     * shifted down by collapsingToolbar.top and shrunk by its padding.
     */
    private val titleBounds = Rect()
    /**
     * Target rectangle of the collapsed title inside the action layout; the drawn title moves
     * toward its top, its right edge (left in RTL) and its width.
     */
    private val expandedBounds = Rect()


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        ThemeAttrs.defaultStyleAttr
    )

    /**
     * The incoming context is wrapped by ThemeOverlayHelper before it reaches super, so inflating
     * through this.context below uses the themed context.
     */
    @Suppress("RestrictedApi")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(
        ThemeOverlayHelper.createThemedContext(
            context,
            attrs,
            defStyleAttr,
            StyleRes.toolbarWidget
        ),
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(
            /* resource = */ LayoutIds.collapsingHeader,
            /* root = */ this,
            /* attachToRoot = */ true
        )

        collapsingToolbar = findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)!!
        actionLayout = findViewById<ZenbefenAppBarActionLayout>(ViewIds.actionLayout)!!
        actionLayout.setContentDesign(contentDesign)
        actionLayout.onNavigationClick = {
            onNavigationClick?.invoke()
        }
        actionLayout.onActionClick = {
            invokeAction(it)
        }
        // The callback keeps the inflated content and its collapsed title view, copies the current
        // title into it and starts it INVISIBLE so only the large title shows while expanded.
        actionLayout.inflateContent(LayoutIds.collapsedTitleLayout) { view ->
            contentView = view

            val title = view.findViewById<TextView>(ViewIds.collapsedTitle)
            if (title != null) {
                collapsedTitleView = title
                title.text = this.title
                title.visibility = View.INVISIBLE
            }
        }

        titleContainer = findViewById<ZenbefenAppBarTitleLayout>(ViewIds.titleContainer)!!
        titleContainer.setContentDesign(contentDesign)
        titleContainer.setTitle(this.title)

        // Reacts to each scroll offset and state change of the app bar, sharing state, titleBounds
        // and expandedBounds with the outer view.
        offsetListener = object : AppBarStateListener() {

            // Method detects offset changes, and calculates how to draw the title
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)

                // Interpolation runs only in IDLE; in EXPANDED and COLLAPSED the real title views
                // show the title instead.
                if (state != AppBarState.IDLE || title.isNullOrEmpty()) { // skip drawing
                    return
                }

                // Getting scroll percent
                val absVerticalOffset = abs(verticalOffset)
                // Progress is the offset divided by the vertical gap between the two rectangles,
                // capped at 1. Example: titleBounds.top 200 and expandedBounds.top 40 give a gap
                // of 160, and an offset of -80 gives 0.5.
                val heightOffset = titleBounds.top - expandedBounds.top
                val scrollPercent = (absVerticalOffset / heightOffset.toFloat()).coerceAtMost(1f)

                val width = expandedBounds.width()
                val currentWidth = titleBounds.width()

                // Width moves linearly from the large title's width toward the collapsed one; 300
                // and 200 at 0.5 give 250, which boundWidth then caps at 200.
                val targetWidth = currentWidth + (width - currentWidth) * scrollPercent

                // Making sure title do not steps out of the bounds
                val boundWidth = targetWidth.toInt().coerceAtMost(expandedBounds.width())

                // In RTL the left edge moves toward expandedBounds.left and is capped there;
                // otherwise the right edge moves toward expandedBounds.right, is kept from passing
                // it, and boundWidth is subtracted to get the left x.
                titleX = if (hasRtlLayout()) {
                    // moving from
                    val currentLeft = titleBounds.left
                    // moving to
                    val targetLeft = expandedBounds.left

                    (currentLeft + (targetLeft - currentLeft) * absVerticalOffset / heightOffset.toFloat())
                        .coerceAtMost(targetLeft.toFloat())
                } else {
                    // moving from
                    val currentRight = titleBounds.right
                    // moving to
                    val targetRight = expandedBounds.right

                    // The product is Int arithmetic before the float division: right 400, target
                    // 300, offset 80 and gap 160 give 400 + (-100 * 80) / 160 = 350, which stays
                    // above 300, so titleX is 350 minus boundWidth.
                    val newRight = currentRight + (targetRight - currentRight) *
                            absVerticalOffset / heightOffset.toFloat()

                    // Making sure title do not steps out of the bounds
                    newRight.coerceAtLeast(targetRight.toFloat()) - boundWidth
                }

                // When createTitleLayout returned null for a width of zero or less, this check
                // builds it again on the next offset.
                if (titleLayout != null) {
                    // The layout is rebuilt when the text or the width changes.
                    if (titleLayout?.text != title || titleLayout?.width != boundWidth) {
                        titleLayout = createTitleLayout(boundWidth)
                    }
                } else {
                    titleLayout = createTitleLayout(boundWidth)
                }

                // Triggers dispatchDraw so the new position and layout are painted.
                invalidate()
            }

            override fun onStateChanged(appBarLayout: AppBarLayout, newState: AppBarState) {
                // Stored first so the next onOffsetChanged and updateBounds calls see the new
                // state.
                state = newState

                when (newState) {
                    // Collapsed: drop the drawn copy, show the collapsed title view and hide the
                    // large title through alpha.
                    AppBarState.COLLAPSED -> {
                        titleLayout = null
                        invalidate()
                        collapsedTitleView?.visibility = View.VISIBLE
                        titleContainer.alpha = 0f
                    }

                    // While scrolling, both real title views are hidden and only the layout
                    // painted in dispatchDraw shows the title.
                    AppBarState.IDLE -> {
                        collapsedTitleView?.visibility = View.INVISIBLE
                        titleContainer.alpha = 0f
                    }

                    // Expanded: drop the drawn copy and show only the large title container.
                    AppBarState.EXPANDED -> {
                        titleLayout = null
                        invalidate()
                        collapsedTitleView?.visibility = View.INVISIBLE
                        titleContainer.alpha = 1f
                    }
                }
            }
        }
        addOnOffsetChangedListener(offsetListener)
    }

    /**
     * Builds a one-line, end-ellipsized layout of titleContainer.title at the given width using
     * the collapsed title's paint, so the drawn text follows that view's text style; a width of
     * zero or less gives null. From API 23 it uses StaticLayout.Builder, before that the
     * deprecated constructor with an alignment chosen by hasRtlLayout().
     */
    @Suppress("DEPRECATION")
    private fun createTitleLayout(width: Int): Layout? {
        return if (width <= 0) null else when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> StaticLayout.Builder
                .obtain(
                    /* source = */ titleContainer.title,
                    /* start = */ 0,
                    /* end = */ titleContainer.title.length,
                    /* paint = */ collapsedTitleView!!.paint,
                    /* width = */ width
                )
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setIncludePad(false)
                .setTextDirection(
                    if (hasRtlLayout()) TextDirectionHeuristics.LTR
                    else TextDirectionHeuristics.RTL
                )
                .build()

            else -> StaticLayout(
                /* source = */ titleContainer.title,
                /* bufstart = */ 0,
                /* bufend = */
                titleContainer.title.length,
                /* paint = */
                collapsedTitleView!!.paint,
                /* outerwidth = */
                width,
                /* align = */
                if (hasRtlLayout()) {
                    Layout.Alignment.ALIGN_NORMAL
                } else {
                    Layout.Alignment.ALIGN_OPPOSITE
                },
                /* spacingmult = */
                1f,
                /* spacingadd = */
                0f,
                /* includepad = */
                false,
                /* ellipsize = */
                TextUtils.TruncateAt.END,
                /* ellipsizedWidth = */
                width
            )
        }
    }

    override fun addAction(action: HeaderStyle) {
        actionLayout.addAction(action)
    }

    /**
     * Besides the base propagation, recolors the collapsed title view with the color HeaderColors
     * resolves for the design.
     */
    override fun propagateContentDesign(design: Int) {
        super.propagateContentDesign(design)
        val color = MaterialColors.getColor(this, HeaderColors.resolveColor(design))
        collapsedTitleView?.setTextColor(color)
    }

    override fun propagateTitle(title: CharSequence?) {
        super.propagateTitle(title)
        collapsedTitleView?.text = title
    }

    override fun setActionState(actionId: Int, isActive: Boolean) {
        actionLayout.setActionBadge(actionId, isActive)
    }

    override fun setActionVisible(actionId: Int, isVisible: Boolean) {
        actionLayout.setActionVisible(actionId, isVisible)
    }

    /**
     * Drawn after the children so the moving title sits on top of them; save and restore keep the
     * translation from affecting later drawing, and nothing extra is drawn while titleLayout is
     * null.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        titleLayout?.also { layout ->
            canvas.save()

            canvas.translate(titleX, titleBounds.top.toFloat())
            layout.draw(canvas)

            canvas.restore()
        }
    }

    override fun showBackButton() {
        actionLayout.setDefaultNavigation()
    }

    override fun hideBackButton() {
        actionLayout.setAlternateNavigation()
    }

    override fun getAppBarActionLayout(): View {
        return actionLayout
    }

    /**
     * Recomputes both rectangles only in EXPANDED, so the start and end positions stay fixed while
     * the bar scrolls.
     */
    private fun updateBounds() {
        if (state != AppBarState.EXPANDED) {
            return
        }

        // The four-value Rect.inset used here needs API 31; this branch also leaves
        // actionLayout.left out of the collapsed title's x, while the older branch adds it and
        // subtracts the padding by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            titleBounds.set(
                titleContainer.left,
                titleContainer.top + collapsingToolbar.top,
                titleContainer.right,
                titleContainer.bottom + collapsingToolbar.top
            )
            titleBounds.inset(
                titleContainer.paddingLeft,
                titleContainer.paddingTop,
                titleContainer.paddingRight,
                titleContainer.paddingBottom
            )

            // Collapsed target: x from the contentView left plus the collapsedTitleView left,
            // vertical span from contentView shifted by actionLayout.top, with any missing view
            // counted as 0.
            expandedBounds.set(
                (contentView?.left ?: 0) + (collapsedTitleView?.left ?: 0),
                actionLayout.top + (contentView?.top ?: 0),
                contentView?.right ?: 0,
                actionLayout.top + (contentView?.bottom ?: 0)
            )
        } else {
            titleBounds.set(
                titleContainer.left + titleContainer.paddingLeft,
                titleContainer.top + titleContainer.paddingTop + collapsingToolbar.top,
                titleContainer.right - titleContainer.paddingRight,
                titleContainer.bottom - titleContainer.paddingBottom + collapsingToolbar.top
            )

            expandedBounds.set(
                actionLayout.left + (contentView?.left ?: 0) + (collapsedTitleView?.left ?: 0),
                actionLayout.top + (contentView?.top ?: 0),
                actionLayout.left + (contentView?.right ?: 0),
                actionLayout.top + (contentView?.bottom ?: 0)
            )
        }
    }

    /**
     * Refreshes the rectangles after the base class handles the insets and returns its result
     * unchanged.
     */
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        val windowInsets = super.onApplyWindowInsets(insets)

        updateBounds()

        return windowInsets
    }

    /**
     * Refreshes after each layout pass so the rectangles follow the current child positions.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        updateBounds()
    }

    override fun setNavigationZenbefenIcon(iconId: Int) {
        actionLayout.setNavigationZenbefenIcon(iconId)
    }

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        actionLayout.setNavigationOnClickListener(listener)
    }

}
