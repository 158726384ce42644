/*
 * Animates a collapsing app bar's title between a large title row and a small title in the action
 * row, painting a one-line StaticLayout over the children while the bar is between states. Layout
 * and inset passes call updateTitleBounds, which records the start and end rectangles only while
 * the bar is expanded. On each scroll step in the IDLE state, the offset listener interpolates
 * between those rectangles and stores a text layout and x offset, which dispatchDraw paints. State
 * changes switch which real title view shows and drop the painted layout. Added children go either
 * to the bar itself or into the content container.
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
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.color.MaterialColors
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.ThemeAttrs
import app.res3.ViewIds
import cc.zenbefen.theme.list.hasRtlLayout
import cc.zenbefen.theme.utils.AppBarStateListener
import cc.zenbefen.theme.utils.AppBarStateListener.AppBarState
import theme.ThemeOverlayHelper
import kotlin.math.abs

/**
 * Collapsing app bar where additional views are placed in a container below the action items.
 * Children other than a [CollapsingToolbarLayout] or [TabLayout] go into that container, which fades out
 * while the title moves into the toolbar as the bar collapses; tabs are added to the bar itself.
 */
class CollapsingChildrenAppBarLayout : AppBarHeader {

    /**
     * Expanded title view. Its alpha is 1 only in EXPANDED and 0 otherwise, and its title is the
     * text that createTextLayout lays out.
     */
    private lateinit var titleLayout: ZenbefenAppBarTitleLayout

    /**
     * Starts as EXPANDED so the first layout pass records titleBounds.
     */
    private var scrollState = AppBarState.EXPANDED

    /**
     * The collapsed title container and its TextView come from the action layout's inflated
     * content; when absent they count as 0 in targetBounds.
     */
    private var titleContainer: View? = null
    private var titleTextView: TextView? = null
    /**
     * Non-null only while the title is animating; dispatchDraw paints it and the state changes
     * clear it.
     */
    private var textLayout: Layout? = null
    /**
     * Left edge at which dispatchDraw places the painted layout.
     */
    private var titleOffsetX = 0f

    // Bounds of the expanded title and of the title inside the toolbar
    private val titleBounds = Rect()
    private val targetBounds = Rect()

    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var actionLayout: ZenbefenAppBarActionLayout
    private lateinit var contentLayout: LinearLayout

    private val offsetListener = object : AppBarStateListener() {
        // While scrolling, draws the title moving from its expanded bounds towards the toolbar
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            super.onOffsetChanged(appBarLayout, verticalOffset)

            // Only the in-between state moves the painted title; the settled states are handled in
            // onStateChanged.
            if (scrollState == AppBarState.IDLE) {
                val titleText = title
                if (titleText.isNullOrEmpty()) {
                    return
                }
                // Example: titleBounds.top 200 and targetBounds.top 40 give difference 160, so an
                // offset of 80 gives progress 0.5. Widths of 300 and 200 then give finalWidth 250,
                // and maxWidth stays 250 because it is never below the target width.
                val offset = abs(verticalOffset)
                val difference = (titleBounds.top - targetBounds.top).toFloat()
                val range = offset / difference
                val progress = range.coerceAtMost(1f)
                val finalWidth =
                    (titleBounds.width() + (targetBounds.width() - titleBounds.width()) * progress).toInt()
                val maxWidth = finalWidth.coerceAtLeast(targetBounds.width())
                // In LTR the right edge slides toward targetBounds.right and is not allowed past
                // it. With rights 340 and 260 at offset 80: 340 - 80*80/160 = 300, minus maxWidth
                // 250 gives x 50. In RTL the left edge slides and is capped at targetBounds.left
                // instead.
                titleOffsetX = if (hasRtlLayout()) {
                    (
                        titleBounds.left + (targetBounds.left - titleBounds.left) * offset / difference
                    ).coerceAtMost(targetBounds.left.toFloat())
                } else {
                    (
                        titleBounds.right + (targetBounds.right - titleBounds.right) * offset / difference
                    ).coerceAtLeast(targetBounds.right.toFloat()) - maxWidth
                }

                // The layout is rebuilt when missing, when the title text changed or when the width
                // changed. The state changes reset it to null, so the next scroll builds it again.
                if (textLayout == null || textLayout?.text != titleText || textLayout?.width != maxWidth) {
                    textLayout = createTextLayout(maxWidth)
                }
                invalidate()

                // The content fades five times faster than the bar scrolls. With totalScrollRange
                // 400, an offset of 40 gives alpha 0.5 and an offset of 80 gives 0.
                contentLayout.alpha = 1.0f - (offset * 5).toFloat() / appBarLayout.totalScrollRange
            }
        }

        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState) {
            scrollState = state

            when (state) {
                // Collapsed: the real toolbar TextView takes over, and the painted copy and both
                // large views are hidden.
                AppBarState.COLLAPSED -> {
                    textLayout = null
                    invalidate()
                    titleTextView?.visibility = View.VISIBLE
                    titleLayout.alpha = 0f
                    contentLayout.alpha = 0f
                }
                // In between: both real titles are hidden so only the painted copy shows.
                // contentLayout alpha is left to onOffsetChanged.
                AppBarState.IDLE -> {
                    titleTextView?.visibility = View.INVISIBLE
                    titleLayout.alpha = 0f
                }
                // Expanded: the large title returns and the painted copy is dropped. This state
                // also lets updateTitleBounds measure again.
                AppBarState.EXPANDED -> {
                    textLayout = null
                    invalidate()
                    titleTextView?.visibility = View.INVISIBLE
                    titleLayout.alpha = 1f
                    contentLayout.alpha = 1f
                }
                else -> {
                }
            }
        }
    }

    /**
     * The context is wrapped by ThemeOverlayHelper before reaching super, so the inflated views
     * below use the themed context.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = ThemeAttrs.collapsingAppBarStyle
    ) : super(
        ThemeOverlayHelper.createThemedContext(context, attrs, defStyleAttr, StyleRes.collapsingAppBar),
        attrs,
        defStyleAttr
    ) {
        // Inflation must come first, because every findViewById below and the lateinit fields
        // depend on it.
        LayoutInflater.from(this.context).inflate(LayoutIds.collapsingChildrenAppBar, this, true)

        collapsingToolbar = findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)!!

        actionLayout = findViewById<ZenbefenAppBarActionLayout>(ViewIds.actionLayout)!!
        actionLayout.setContentDesign(contentDesign)
        actionLayout.onNavigationClick = { onNavigationClick?.invoke() }
        actionLayout.onActionClick = { invokeAction(it) }
        // The collapsed title starts invisible because the bar starts expanded.
        actionLayout.inflateContent(LayoutIds.collapsedTitle) { contentLayout ->
            titleContainer = contentLayout
            titleContainer?.findViewById<TextView?>(ViewIds.title)?.also {
                titleTextView = it
                titleTextView?.text = title
                titleTextView?.visibility = View.INVISIBLE
            }
        }

        this.contentLayout = findViewById<LinearLayout>(ViewIds.contentLayout)!!

        titleLayout = findViewById<ZenbefenAppBarTitleLayout>(ViewIds.titleLayout)!!
        titleLayout.setContentDesign(contentDesign)
        titleLayout.setTitle(title)

        // Registered last, because its callbacks read the lateinit views assigned above.
        addOnOffsetChangedListener(offsetListener)
    }

    /**
     * Returns null for a zero or negative width, so nothing is painted. Otherwise it builds one
     * ellipsized line of titleLayout.title with the collapsed TextView's paint, so titleTextView
     * must be set by then.
     */
    private fun createTextLayout(width: Int): Layout? {
        return if (width <= 0) {
            null
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(titleLayout.title, 0, titleLayout.title.length, titleTextView!!.paint, width)
                    .setMaxLines(1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setIncludePad(false)
                    .setTextDirection(if (hasRtlLayout()) TextDirectionHeuristics.LTR else TextDirectionHeuristics.RTL)
                    .build()
            } else {
                // Before API 23 the deprecated constructor is used, with the ellipsis width equal
                // to the layout width.
                @Suppress("DEPRECATION")
                StaticLayout(titleLayout.title, 0, titleLayout.title.length, titleTextView!!.paint, width,
                    if (hasRtlLayout()) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, width)
            }
        }
    }

    override fun addAction(action: HeaderStyle) {
        actionLayout.addAction(action)
    }

    override fun propagateContentDesign(contentDesign: Int) {
        super.propagateContentDesign(contentDesign)
        // The color chosen for the content design is applied to the collapsed TextView as well as
        // whatever super applies.
        val color = MaterialColors.getColor(this, HeaderColors.resolveColor(contentDesign))
        titleTextView?.setTextColor(color)
    }

    override fun propagateTitle(title: CharSequence?) {
        super.propagateTitle(title)
        // Both title views get the new text. The painted layout is rebuilt on the next scroll step
        // because its text no longer matches.
        titleTextView?.text = title
        titleLayout.setTitle(title)
    }

    /**
     * CollapsingToolbarLayout and TabLayout children join the bar itself. Any other child goes
     * into contentLayout at the given index, so it fades with that container.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is CollapsingToolbarLayout || child is TabLayout) {
            super.addView(child, index, params)
        } else {
            contentLayout.addView(child, index, params)
        }
    }

    /**
     * Enables scrolling of the collapsing toolbar
     */
    fun enableScrollFlags() {
        // The bar scrolls away down to its minimum height and comes back on any downward scroll.
        // Reassigning layoutParams makes the change take effect.
        val layoutParams = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        collapsingToolbar.layoutParams = layoutParams
    }

    /**
     * Disables scrolling of the collapsing toolbar
     */
    fun disableScrollFlags() {
        val layoutParams = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        // No flags means the toolbar stays fixed and does not scroll.
        layoutParams.scrollFlags = 0
        collapsingToolbar.layoutParams = layoutParams
    }

    override fun setActionState(actionId: Int, visibleState: Boolean) {
        // The boolean state is shown as a badge on the action.
        actionLayout.setActionBadge(actionId, visibleState)
    }

    override fun setActionVisible(actionId: Int, isVisible: Boolean) {
        actionLayout.setActionVisible(actionId, isVisible)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The local copy allows the smart cast, since the field is a var. It is painted after the
        // children so it sits on top, at a fixed top of titleBounds.top with only x moving.
        val textLayout = textLayout
        if (textLayout != null) {
            canvas.save()
            canvas.translate(titleOffsetX, titleBounds.top.toFloat())
            textLayout.draw(canvas)
            canvas.restore()
        }
    }

    override fun showBackButton() {
        actionLayout.setDefaultNavigation()
    }

    override fun hideBackButton() {
        actionLayout.setAlternateNavigation()
    }

    /**
     * Returns the toolbar's own params object; changes take effect only after being reassigned, as
     * updateCollapsingParams does.
     */
    val collapsingToolbarLayoutParams: AppBarLayout.LayoutParams
        get() = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams

    // Only measured while expanded, so the bounds keep the expanded title position during scrolling
    private fun updateTitleBounds() {
        // Skipped outside EXPANDED so the start and end rectangles stay fixed while scrolling.
        if (scrollState != AppBarState.EXPANDED) {
            return
        }
        // From API 31 the title rectangle is inset by its padding after being offset by the
        // parents' tops. The target x comes from the container and TextView lefts, without
        // actionLayout.left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            titleBounds.set(
                titleLayout.left,
                titleLayout.top + collapsingToolbar.top + contentLayout.top,
                titleLayout.right,
                titleLayout.bottom + collapsingToolbar.top + contentLayout.top
            )
            titleBounds.inset(
                titleLayout.paddingLeft,
                titleLayout.paddingTop,
                titleLayout.paddingRight,
                titleLayout.paddingBottom
            )
            targetBounds.set(
                (titleContainer?.left ?: 0) + (titleTextView?.left ?: 0),
                actionLayout.top + (titleContainer?.top ?: 0),
                titleContainer?.right ?: 0,
                actionLayout.top + (titleContainer?.bottom ?: 0)
            )
        } else {
            // Below API 31 padding is applied directly, and the target rectangle is shifted by
            // actionLayout.left.
            titleBounds.set(
                titleLayout.left + titleLayout.paddingLeft,
                titleLayout.top + titleLayout.paddingTop + collapsingToolbar.top + contentLayout.top,
                titleLayout.right - titleLayout.paddingRight,
                titleLayout.bottom - titleLayout.paddingBottom + collapsingToolbar.top + contentLayout.top
            )
            targetBounds.set(
                actionLayout.left + (titleContainer?.left ?: 0) + (titleTextView?.left ?: 0),
                actionLayout.top + (titleContainer?.top ?: 0),
                actionLayout.left + (titleContainer?.right ?: 0),
                actionLayout.top + (titleContainer?.bottom ?: 0)
            )
        }
    }

    /**
     * Insets can move the views, so the bounds are measured again after super applies them.
     */
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        val windowInsets = super.onApplyWindowInsets(insets)
        updateTitleBounds()
        return windowInsets
    }

    /**
     * Measured again after each layout, because the children's positions are final only then.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateTitleBounds()
    }

    override fun setNavigationZenbefenIcon(iconId: Int) {
        actionLayout.setNavigationZenbefenIcon(iconId)
    }

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        actionLayout.setNavigationOnClickListener(listener)
    }

    /**
     * Update layout params of the underlying CollapsingToolbarLayout
     * @param update the update function that will be invoked with the current layout params
     */
    fun updateCollapsingParams(update: AppBarLayout.LayoutParams.() -> Unit) {
        // Assigning the edited params back makes the toolbar apply them.
        val layoutParams = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        layoutParams.update()
        collapsingToolbar.layoutParams = layoutParams
    }
}
