/*
 * Wraps a vertically scrolling grid of widgets in a pull-to-refresh container and keeps a focused
 * text field visible while the soft keyboard animates. initViews builds the nesting refresh
 * layout, then LockableScrollView, then WidgetGridLayout, and applies the grid mode's padding.
 * Scroll changes flow into updateEnabledState, which allows refresh only at the top and reports
 * the offset to an OffsetListener. Inset dispatches record whether the IME is shown. The inset
 * animation callback registered on attach then shifts or scrolls the grid so the field's container
 * clears the keyboard, or resets that shift. Both listeners are removed on detach.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.dashboard.views.WidgetZenbefenNumberEditText;
import cc.zenbefen.model.additional.GridMode;

import java.util.List;

class DashboardRefreshLayout extends SwipeRefreshLayout {

    /**
     * Kept only below API 23, where scroll changes come through the view tree observer, so the
     * same instance can be removed on detach.
     */
    @Nullable
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    LockableScrollView scrollView;
    WidgetGridLayout contentLayout;
    GridMode gridMode;
    /**
     * Index passed to OffsetListener with each offset; it is -1 until assigned.
     */
    int widgetIndex = -1;
    /**
     * Main-looper handler whose only message, what 1, drives smooth scrolls; see
     * handleScrollMessage.
     */
    private Handler handler;

    /**
     * Holds whether the IME inset was visible in the most recent inset dispatch; the inset
     * animation callback reads it to choose between moving the focused field and resetting the
     * shift.
     */
    private boolean systemBarsVisible = false;

    @Nullable
    private OffsetListener offsetListener;

    public DashboardRefreshLayout(@NonNull Context context) {
        super(context);
        // Defaults to the 24-column grid mode.
        initViews(context, GridMode.COLUMNS_24);
    }

    public DashboardRefreshLayout(@NonNull Context context, @NonNull GridMode gridMode) {
        super(context);
        initViews(context, gridMode);
    }

    /**
     * Always returns true, so the handler treats every message as consumed, including ones with
     * another what.
     */
    private boolean handleScrollMessage(Message msg) {
        // what == 1: scroll to y = arg1 over arg2 milliseconds
        if (msg.what == 1) {
            this.scrollView.smoothScrollTo(0, msg.arg1, msg.arg2);
        }
        return true;
    }

    /**
     * Scroll listener used from API 23, which receives the new scrollY directly.
     */
    private void onScrollChanged(
            View view,
            int scrollX,
            int scrollY,
            int oldScrollX,
            int oldScrollY
    ) {
        // Don't respond to scroll events when the layout is hidden.
        if (getVisibility() != VISIBLE) {
            return;
        }
        updateEnabledState(scrollY);
    }

    /**
     * Pre-API-23 path: the view tree observer passes no coordinates, so the current scrollY is
     * read from the scroll view.
     */
    private void onScrollChangedCompat() {
        // Don't respond to scroll events when the layout is hidden.
        if (getVisibility() != VISIBLE) {
            return;
        }
        updateEnabledState(scrollView.getScrollY());
    }

    /**
     * For WidgetZenbefenNumberEditText this returns the grandparent, or null if the view has no
     * parent. Other EditText views return their direct parent, and any other view returns null.
     */
    static View getEditTextParent(@Nullable View view) {
        if (view instanceof EditText) {
            if (view instanceof WidgetZenbefenNumberEditText) {
                ViewParent parent = view.getParent();
                return parent == null ? null : (View) parent.getParent();
            }
            return (View) view.getParent();
        }
        return null;
    }

    /**
     * Animates the grid's translation back to zero over the keyboard animation's duration,
     * returning early when the translation is already zero so no redundant animation starts.
     */
    private void resetContentTranslation(int bottom, long duration) {
        if (contentLayout.getTranslationY() == 0) {
            return;
        }
        contentLayout.animate().translationY(0f)
                .setDuration(duration)
                .start();
    }

    /**
     * Computes the part of this layout left visible above the keyboard and below the app bar, then
     * moves the focused field's container into it. Example: measured height 2000, app bar offset
     * 200 and bottom 800 give visibleHeight 1000; with scrollY 300 the visible bottom is 1300, so
     * a container ending at 1500 is translated up by 200.
     */
    private void scrollFocusedIntoView(int bottom, long duration) {
        View focused = scrollView.findFocus();
        // Nothing happens when no view has focus or the focused view is not an EditText.
        if (focused == null) {
            return;
        }
        View editTextParent = getEditTextParent(focused);
        if (editTextParent == null) {
            return;
        }
        // The app bar offset counts only when the direct parent is a DashboardLayout; otherwise it
        // is 0.
        int appBarOffset = getParent() instanceof DashboardLayout
                ? ((DashboardLayout) getParent()).getAppBarScrollOffset() : 0;
        int visibleHeight = getMeasuredHeight() - appBarOffset - bottom;
        int scrollY = scrollView.getScrollY();
        int visibleBottom = visibleHeight + scrollY;
        if (editTextParent.getBottom() > visibleBottom) {
            // shift the content up so the focused field stays above the bottom inset
            contentLayout.animate()
                    .translationY(visibleBottom - editTextParent.getBottom())
                    .setDuration(duration)
                    .start();
        } else if (editTextParent.getTop() < scrollY) {
            // The container's top is above the scrolled viewport, so any pending scroll is dropped
            // and only the newest target is applied, over the same duration as the keyboard.
            handler.removeMessages(1);
            handler.sendMessage(handler.obtainMessage(1, editTextParent.getTop(), (int) duration));
        }
    }

    /**
     * These static accessors let the anonymous inset animation callback reach the private state
     * and methods of the layout it belongs to.
     */
    static boolean isSystemBarsVisible(DashboardRefreshLayout layout) {
        return layout.systemBarsVisible;
    }

    static void resetTranslation(
            DashboardRefreshLayout layout,
            int bottomInPx,
            long duration
    ) {
        layout.resetContentTranslation(bottomInPx, duration);
    }

    static void scrollFocusedIntoViewFor(
            DashboardRefreshLayout layout,
            int bottomInPx,
            long duration
    ) {
        layout.scrollFocusedIntoView(bottomInPx, duration);
    }

    /**
     * Removes all children without requesting a layout pass.
     */
    void resetGridContent() {
        this.contentLayout.removeAllViewsInLayout();
    }

    int getSkipFirstRowsCount() {
        return this.contentLayout.getSkipFirstRowsCount();
    }

    /**
     * Called from both constructors, so an override of onInitChildViews runs before any subclass
     * field initializers. updateGridMode is called directly rather than setGridMode, which would
     * return early because gridMode has just been assigned.
     */
    protected void initViews(@NonNull Context context, @NonNull GridMode gridMode) {
        setPaddingRelative(0, 0, 0, 0);

        this.handler = new Handler(Looper.getMainLooper(), this::handleScrollMessage);
        this.gridMode = gridMode;

        this.scrollView = new LockableScrollView(context);
        this.scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // fillViewport stretches the grid to at least the viewport height when its content is
        // shorter.
        this.scrollView.setFillViewport(true);
        this.scrollView.setClipChildren(true);

        this.contentLayout = new WidgetGridLayout(context);
        // Lets the grid's children draw past their own bounds.
        this.contentLayout.setClipChildren(false);
        // Runs before the grid is added to the scroll view, so subclasses can configure it first.
        onInitChildViews();

        // The grid matches the width but wraps its height, so the scroll view can scroll through
        // it.
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

        this.scrollView.addView(this.contentLayout, lp);

        ViewGroup.LayoutParams coo =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
        addView(this.scrollView, coo);

        updateGridMode(gridMode);
    }

    protected void onInitChildViews() {
        // For subclasses
    }

    void setExtraPaddingBottom(int value) {
        this.contentLayout.setExtraPaddingBottom(value);
    }

    void setExtraPaddingTop(int value) {
        this.contentLayout.setExtraPaddingTop(value);
    }

    /**
     * When the IME is hidden, any translation left by scrollFocusedIntoView is cleared at once.
     * The grid then applies the insets, and its result is returned.
     */
    WindowInsetsCompat dispatchApplyWindowInsets(WindowInsetsCompat platformInsets) {
        systemBarsVisible = platformInsets.isVisible(WindowInsetsCompat.Type.ime());
        if (!systemBarsVisible && contentLayout.getTranslationY() != 0f) {
            contentLayout.setTranslationY(0f);
        }
        return contentLayout.applyInsets(platformInsets);
    }

    /**
     * Ignores an unchanged mode so the grid is not padded again needlessly.
     */
    public void setGridMode(@NonNull GridMode gridMode) {
        if (this.gridMode == gridMode) {
            return;
        }
        updateGridMode(gridMode);
    }

    /**
     * Pushes the mode to the grid and sets symmetric padding from the mode's horizontal and
     * vertical values.
     */
    protected void updateGridMode(@NonNull GridMode gridMode) {
        this.gridMode = gridMode;
        this.contentLayout.setGridMode(gridMode);

        int paddingHorizontal = gridMode.getGridPaddingHorizontal(getContext());
        int paddingVertical = gridMode.getGridPaddingVertical(getContext());
        this.contentLayout.setPadding(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
        );
    }

    public void setOffsetListener(@Nullable OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    /**
     * Pull-to-refresh is allowed only when the scroll view is at its very top (offset 0). The
     * listener, if any, then receives widgetIndex and the raw offset.
     */
    protected void updateEnabledState(int scrollOffset) {
        setEnabled(scrollOffset == 0);
        if (this.offsetListener == null) {
            return;
        }
        this.offsetListener.onOffsetChanged(this.widgetIndex, scrollOffset);
    }

    void setSkipFirstRowsCount(int value) {
        this.contentLayout.setSkipFirstRowsCount(value);
    }

    /**
     * Platform-inset counterpart of dispatchApplyWindowInsets; the original platform object is
     * what the grid receives.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets platformInsetsObj) {
        WindowInsetsCompat platformInsets = WindowInsetsCompat.toWindowInsetsCompat(platformInsetsObj);
        systemBarsVisible = platformInsets.isVisible(WindowInsetsCompat.Type.ime());
        if (!systemBarsVisible && contentLayout.getTranslationY() != 0f) {
            contentLayout.setTranslationY(0f);
        }
        return contentLayout.onApplyWindowInsets(platformInsetsObj);
    }

    public interface OffsetListener {
        void onOffsetChanged(int index, int offset);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setOnScrollChangeListener exists on View only from API 23. Older versions fall back to
        // the view tree observer, whose listener is kept so detach can remove it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) this::onScrollChanged);
        } else {
            scrollChangedListener = this::onScrollChangedCompat;
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        // DISPATCH_MODE_CONTINUE_ON_SUBTREE keeps the animation dispatching to child views after
        // this callback.
        WindowInsetsAnimationCompat.Callback insetsAnimationCallback = new WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
        ) {
            @NonNull
            @Override
            public WindowInsetsCompat onProgress(
                    @NonNull WindowInsetsCompat insets,
                    @NonNull List<WindowInsetsAnimationCompat> runningAnimations
            ) {
                // Insets pass through unchanged; the movement is set up once, in onStart.
                return insets;
            }

            @NonNull
            @Override
            public WindowInsetsAnimationCompat.BoundsCompat onStart(
                    @NonNull WindowInsetsAnimationCompat animation,
                    @NonNull WindowInsetsAnimationCompat.BoundsCompat bounds
            ) {
                // The upper bound's bottom is the keyboard's fully shown inset, used as the space
                // to keep clear.
                int bottom = bounds.getUpperBound().bottom;
                // The flag holds the IME visibility from the latest inset dispatch. When it is
                // visible the focused field is moved into view; otherwise the shift is undone.
                if (isSystemBarsVisible(DashboardRefreshLayout.this)) {
                    scrollFocusedIntoViewFor(DashboardRefreshLayout.this, bottom, animation.getDurationMillis());
                } else {
                    resetTranslation(DashboardRefreshLayout.this, bottom, animation.getDurationMillis());
                }
                return super.onStart(animation, bounds);
            }
        };
        ViewCompat.setWindowInsetsAnimationCallback(DashboardRefreshLayout.this, insetsAnimationCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes each registration from onAttachedToWindow, so neither the scroll view nor the
        // inset animation calls into a detached layout.
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) null);
        } else {
            if (scrollChangedListener != null) {
                scrollView
                        .getViewTreeObserver()
                        .removeOnScrollChangedListener(scrollChangedListener);
            }
            scrollChangedListener = null;
        }
        ViewCompat.setWindowInsetsAnimationCallback(DashboardRefreshLayout.this, null);
    }
}
