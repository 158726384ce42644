package cc.zenbefen.theme.material

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res3.ViewIds

// Bottom padding of the given view becomes its top padding plus the navigation bar inset
fun View.setTopPaddingInsetsListener(view: View = this) {
    // Bottom padding is built from paddingTop, not the current bottom padding, so repeated inset
    // dispatches replace the value instead of adding to it.
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            view.paddingTop + insets.bottom,
        )
        // Passes the insets on with this type marked not visible, so children that check
        // visibility treat it as already handled.
        WindowInsetsCompat.Builder(windowInsets).setVisible(WindowInsetsCompat.Type.navigationBars(), false).build()
    }
}

fun View.setAppBarInsetsListener(
    appBarLayout: View,
    additionalTopPaddingView: View? = null,
    onApply: ((statusBarHeight: Int, navBarHeight: Int) -> Unit),
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        appBarLayout.setPadding(
            appBarLayout.paddingLeft,
            statusBars.top,
            appBarLayout.paddingRight,
            appBarLayout.paddingBottom,
        )

        // Reads navBars.bottom but adds it to this view's top padding to form its bottom padding; the
        // result is rebuilt from paddingTop on every dispatch.
        val additionalTopPadding = navBars.bottom
        additionalTopPaddingView?.setPadding(
            additionalTopPaddingView.paddingLeft,
            additionalTopPaddingView.paddingTop,
            additionalTopPaddingView.paddingRight,
            additionalTopPaddingView.paddingTop + additionalTopPadding,
        )

        // Runs after both paddings are set, so the callback sees views that already carry the new
        // values.
        onApply(statusBars.top, navBars.bottom)

        // Both types are marked not visible for children, since this listener has applied them.
        WindowInsetsCompat.Builder(insets)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }
}

fun View.setFullAppBarInsetsListener(
    appBarLayout: View,
    bottomNavView: View?,
    contentWrapper: View?,
    onInsetsApplied: ((statusBarHeight: Int, navBarHeight: Int) -> Unit)? = null,
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        // Apply top inset to app bar
        appBarLayout.setPadding(
            appBarLayout.paddingLeft,
            statusBars.top,
            appBarLayout.paddingRight,
            appBarLayout.paddingBottom,
        )

        // Apply bottom inset:
        // If appBarLayout and bottomNav are the same view, the bottom padding is only navBars.bottom,
        // otherwise it is the view's top padding plus navBars.bottom
        bottomNavView?.let { bottomNav ->
            val bottomNavPadding =
                if (appBarLayout == bottomNavView) {
                    navBars.bottom
                } else {
                    bottomNav.paddingTop + navBars.bottom
                }
            bottomNav.setPadding(
                bottomNav.paddingLeft,
                bottomNav.paddingTop,
                bottomNav.paddingRight,
                bottomNavPadding,
            )
        }

        // ContentWrapper gets navBars.bottom as its bottom padding
        contentWrapper?.setPadding(
            contentWrapper.paddingLeft,
            contentWrapper.paddingTop,
            contentWrapper.paddingRight,
            navBars.bottom,
        )

        onInsetsApplied?.invoke(statusBars.top, navBars.bottom)

        // The navBars type stays visible to children only when neither bottomNavView nor
        // contentWrapper took it.
        WindowInsetsCompat.Builder(insets)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .apply { if (bottomNavView != null || contentWrapper != null) setVisible(WindowInsetsCompat.Type.navigationBars(), false) }
            .build()
    }
}

@Suppress("unused")
fun View.clearInsetsListener() {
    // Clears only the animation callback; an apply-insets listener on this view stays in place.
    ViewCompat.setWindowInsetsAnimationCallback(this, null)
}

// Reports the part of the bottom inset that exceeds the navigation bar while insets animate
fun View.setKeyboardInsetsAnimationCallback(animate: (Int) -> Unit) {
    ViewCompat.setWindowInsetsAnimationCallback(
        this,
        object : WindowInsetsAnimationCompat.Callback(
            WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
        ) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                animations: List<WindowInsetsAnimationCompat>,
            ): WindowInsetsCompat {
                val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                // Example: 900 from Type.ime() minus navBarBottom 120 gives 780; a result below
                // navBarBottom clamps to 0.
                val bottomInset = (insets.getInsets(WindowInsetsCompat.Type.ime()).bottom - navBarBottom).coerceAtLeast(0)
                animate(bottomInset)
                // Insets are returned unchanged so the subtree gets the full values.
                return insets
            }
        },
    )
}

// Same as above, but also applies the inset as the view's bottom margin
fun View.setKeyboardAwareBottomMargin(animate: ((Int) -> Unit)? = null) {
    ViewCompat.setWindowInsetsAnimationCallback(
        this,
        object : WindowInsetsAnimationCompat.Callback(
            WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
        ) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                animations: List<WindowInsetsAnimationCompat>,
            ): WindowInsetsCompat {
                val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val bottomInset = (insets.getInsets(WindowInsetsCompat.Type.ime()).bottom - navBarBottom).coerceAtLeast(0)
                animate?.invoke(bottomInset)
                val view = this@setKeyboardAwareBottomMargin
                // Throws ClassCastException unless the parent gives this view margin layout
                // params.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomInset)
                // Reassigning the params makes the new margin take effect on every animation
                // frame.
                view.layoutParams = params
                return insets
            }
        },
    )
}

fun View.setAppBarInsetsListenerFlagged(
    appBarLayout: View,
    additionalTopPaddingView: View? = null,
    clearStatusBarInsets: Boolean = true,
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

        appBarLayout.setPadding(
            appBarLayout.paddingLeft,
            statusBars.top,
            appBarLayout.paddingRight,
            appBarLayout.paddingBottom,
        )

        // If appBarLayout and additionalTopPaddingView are the same, the bottom padding is only the
        // navigation bar inset, otherwise it is the view's top padding plus that inset.
        additionalTopPaddingView?.let { view ->
            val padding =
                if (appBarLayout == additionalTopPaddingView) {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else {
                    view.paddingTop + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                }
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                padding,
            )
        }

        val builder = WindowInsetsCompat.Builder(insets)
        // With clearStatusBarInsets false, children still see the status type as visible.
        if (clearStatusBarInsets) {
            builder.setVisible(WindowInsetsCompat.Type.statusBars(), false)
        }
        if (additionalTopPaddingView != null) {
            builder.setVisible(WindowInsetsCompat.Type.navigationBars(), false)
        }
        builder.build()
    }
}

val RecyclerView.Adapter<*>.isAdapterEmpty: Boolean
    get() = itemCount == 0

fun RecyclerView.addLoadMoreListener(load: () -> Unit): RecyclerView.OnScrollListener {
    val scrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                rv: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                if (rv.adapter == null) return
                if (rv.layoutManager !is LinearLayoutManager) return

                val layoutManager = rv.layoutManager as LinearLayoutManager
                val lastLoadedPosition = layoutManager.findLastVisibleItemPosition()
                // Example: 50 items fires at lastLoadedPosition 41 or above; with 10 or fewer
                // items any non-negative position fires. It fires on every scroll event inside
                // that zone, so load() must tolerate repeated calls.
                val isLoadingAsk = lastLoadedPosition > rv.adapter!!.itemCount - 10

                if (isLoadingAsk) {
                    load()
                }
            }
        }

    addOnScrollListener(scrollListener)
    return scrollListener
}

fun RecyclerView.addSwipeRefreshScrollListener(swipeRefreshLayout: SwipeRefreshLayout): RecyclerView.OnScrollListener {
    val listener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                rv: RecyclerView,
                newState: Int,
            ) {
                // Enabled state is only recomputed once dragging has ended (idle or settling).
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) return
                val lm = rv.layoutManager
                if (lm is LinearLayoutManager) {
                    // Refresh is allowed only while lm.findFirstCompletelyVisibleItemPosition() is 0 or less.
                    swipeRefreshLayout.isEnabled = lm.findFirstCompletelyVisibleItemPosition() <= 0
                }
            }
        }
    addOnScrollListener(listener)
    // Only one listener per SwipeRefreshLayout is tracked; a second call overwrites the tag, and
    // the earlier listener can then no longer be removed here.
    swipeRefreshLayout.setTag(ViewIds.swipeRefreshScrollListenerTag, listener)
    return listener
}

fun RecyclerView.removeSwipeRefreshScrollListener(swipeRefreshLayout: SwipeRefreshLayout) {
    val listener = swipeRefreshLayout.getTag(ViewIds.swipeRefreshScrollListenerTag)
    // A no-op when nothing is stored; clearing the tag makes a second call a no-op too.
    if (listener != null && listener is RecyclerView.OnScrollListener) {
        removeOnScrollListener(listener)
        swipeRefreshLayout.setTag(ViewIds.swipeRefreshScrollListenerTag, null)
    }
}

fun RecyclerView.addItemClickListener(
    onItemClick: ((Int, View) -> Unit)? = null,
    onItemClickAgain: ((Int, View) -> Unit)? = null,
): RecyclerView.OnChildAttachStateChangeListener =
    ChildClickListener(this, onItemClick, onItemClickAgain).also { addOnChildAttachStateChangeListener(it) }

// A compact control of a list row (check box, switch, colour button) drops its minimum touch-target
// size, so it lines up with the row's text
fun View.applyDefaultInsets() {
    minimumWidth = 0
    minimumHeight = 0
    if (this is android.widget.TextView) {
        minWidth = 0
        minHeight = 0
    }
}

// An action icon (the close mark of a dialog) gets the theme's borderless ripple as its background
fun View.setActionBackground() {
    val value = android.util.TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
        setBackgroundResource(value.resourceId)
    }
}

// A text that reacts to taps (a row's subtitle link): the theme's accent colour, the theme's
// ripple as background, and it takes clicks and focus
fun android.widget.TextView.applyClickableStyle() {
    setTextColor(com.google.android.material.color.MaterialColors.getColor(this, app.res3.ThemeAttrs.accentTextColor))
    val value = android.util.TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
        setBackgroundResource(value.resourceId)
    }
    isClickable = true
    isFocusable = true
}

// A check box that shows or hides something: its box becomes the kit's visibility icon, the
// checked and unchecked glyphs of ZenbefenVisibilityCheckBox, drawn in the text's colours
fun android.widget.CompoundButton.applyVisibilityState() {
    val typeface = ThemeTypefaces.getCachedTypeface(context)
    fun glyph(glyphRes: Int) = cc.zenbefen.theme.utils.IconFontDrawable
        .newIconBuilder(context, typeface, glyphRes)
        .color(textColors)
        .setIntrinsicSizeInPixels(textSize.toInt())
        .build()
    buttonDrawable = android.graphics.drawable.StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_checked), glyph(app.resources5.ResourceIds.U9))
        addState(intArrayOf(), glyph(app.resources5.ResourceIds.V9))
    }
}
