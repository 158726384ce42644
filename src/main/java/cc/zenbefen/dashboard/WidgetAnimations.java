/*
 * Builds the property animations for a shared drag overlay (the drag helper's container view), for
 * the grid's scroll view while widgets are edited, and for the horizontal slide between two tab
 * pages. Each factory reads cell positions from the grid layout and turns them into on-screen
 * pixels by subtracting the current scroll offset and adding the app bar bottom. When the target
 * lies outside the visible band, a scrollY animation is chained onto the move. Each non-null
 * result is wrapped in an AnimatorHolder with the caller's listener attached, and every duration
 * is the platform's short animation time.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tab;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import app.util2.DeviceUtils;

/**
 * Builds the animations used while editing the widgets dashboard and switching tabs.
 */
abstract class WidgetAnimations {

    /**
     * Lifts a widget into the drag overlay: the overlay is bound to the widget, placed exactly
     * over the source view at 1.1 scale, and the source view is hidden. An animation then settles
     * the overlay to full size and opacity. If the widget is partly scrolled out of view, the
     * scroll runs first, and the overlay is already placed where the widget will be once scrolling
     * ends.
     */
    static AnimatorHolder createSelectAnimation(EditableWidgetsDashboardLayout layout, View view, Widget widget, Animator.AnimatorListener animatorListener) {
        WidgetContainerView dragView = layout.dragHelper.dragView;
        dragView.bindWidget(layout, widget);
        dragView.setScaleX(1.1f);
        dragView.setScaleY(1.1f);

        final View scrollView = layout.getScrollView();
        final int appBarBottom = layout.getAppBarBottom();
        final int scrollTop = scrollView.getScrollY();

        // The overlay uses the layout's coordinates, so the grid-relative top is shifted by the
        // scroll offset and by the app bar height.
        dragView.setTranslationX(view.getLeft());
        dragView.setTranslationY(view.getTop() - scrollTop + appBarBottom);
        dragView.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);

        WidgetGridLayout gridLayout = layout.getWidgetsLayout();
        //if moved out of visible area above
        ObjectAnimator scrollAnimator = null;
        int widgetStartInPixels = gridLayout.cellTop(widget.getY()) + appBarBottom;
        if (widgetStartInPixels < scrollTop) {
            // Scrolls so the row above the widget sits at the top: a widget on row 5 scrolls to
            // the top of row 4 less the grid's top padding, while rows 0 and 1 scroll to 0.
            int toClone = Math.max(0, widget.getY() - 1);
            int scrollTo = widget.getY() > 1 ? gridLayout.cellTop(toClone) + appBarBottom - gridLayout.getFullPaddingTop() : 0;

            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollTo);

            // The overlay is placed where the widget will sit after scrolling to scrollTo, not
            // where it is now, so it does not jump when the scroll ends.
            int currentY = gridLayout.cellTop(widget.getY()) + appBarBottom - scrollTo;
            dragView.setTranslationY(currentY);

            //if moved out of visible area below
        } else {
            int widgetEndInPixels = gridLayout.cellTop(widget.getY() + widget.getHeight()) + appBarBottom;
            if (widgetEndInPixels > (scrollTop + scrollView.getMeasuredHeight())) {
                // Picks the first row that keeps the widget's last row visible: with y 10, height
                // 3 and 8 visible rows the grid scrolls to row 5, and a result of 0 or 1 scrolls
                // to the very top.
                int newScrollRow = Math.max(0, widget.getY() + widget.getHeight() - gridLayout.getVisibleRows());

                int scrollTo = newScrollRow > 1 ? gridLayout.cellTop(newScrollRow) + appBarBottom - gridLayout.getFullPaddingTop() : 0;
                scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollTo);

                int currentY = gridLayout.cellTop(widget.getY()) + appBarBottom - scrollTo;
                dragView.setTranslationY(currentY);
            }
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(
                ObjectAnimator.ofFloat(dragView, "scaleX", 1.0f)
        ).with(
                ObjectAnimator.ofFloat(dragView, "scaleY", 1.0f)
        ).with(
                ObjectAnimator.ofFloat(dragView, "alpha", 1.0f)
        );

        // The outer set lets the scroll and the settle run one after the other while the caller's
        // listener fires once, after the last of them ends.
        AnimatorSet set = new AnimatorSet();
        Resources resources = view.getResources();

        animatorSet.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        if (scrollAnimator == null) {
            set.play(animatorSet);
        } else {
            scrollAnimator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
            // The settle starts only after the scroll ends, which matches the overlay position set
            // above.
            set.playSequentially(scrollAnimator, animatorSet);
        }

        set.addListener(animatorListener);
        return new AnimatorHolder(set);
    }

    /**
     * Animates the overlay back to full scale and to the pixel position of column x and row y + 8,
     * adjusted for the current scroll. Rows startPos and y decide whether the visible band must
     * scroll. The scroll is chained with before, so it starts after the scale and move animations
     * finish.
     */
    static AnimatorHolder createScrollIntoViewAnimation(EditableWidgetsDashboardLayout layout, View view, int x, int startPos, int y, Animator.AnimatorListener animatorListener) {
        WidgetGridLayout gridLayout = layout.getWidgetsLayout();

        final WidgetContainerView dragView = layout.dragHelper.dragView;

        int xPixel = gridLayout.cellLeft(x);
        int yPixel = gridLayout.cellTop(y + 8);

        AnimatorSet toPositionAnimation = new AnimatorSet();
        AnimatorSet.Builder builder = toPositionAnimation.play(
                ObjectAnimator.ofFloat(dragView, "scaleX", 1.0f)
        ).with(
                ObjectAnimator.ofFloat(dragView, "scaleY", 1.0f)
        ).with(
                ObjectAnimator.ofFloat(dragView, "translationX", xPixel)
        ).with(
                ObjectAnimator.ofFloat(dragView, "translationY", yPixel - layout.getScrollView().getScrollY())
        );

        final int appBarBottom = layout.getAppBarBottom();
        int bottom = layout.getMeasuredHeight();
        // When the toolbox is present it covers the bottom of the layout, so the usable bottom is
        // its top minus a 16 dp margin.
        if (layout.toolbox != null) {
            bottom = layout.toolbox.getTop() - DeviceUtils.dpToPxInt(16.0f, layout.getContext());
        }

        final int widgetStartInPixels = gridLayout.cellTop(startPos) - layout.primaryTab.scrollView.getScrollY() + appBarBottom;
        final int widgetEndInPixels = gridLayout.cellTop(y) - layout.primaryTab.scrollView.getScrollY() + appBarBottom;

        final View scrollView = layout.getScrollView();
        // Scrolls down by exactly the overflow: if row y's top sits at 900 px and the bottom limit
        // is 800 px, scrollY grows by 100. Scrolling up is checked only when nothing overflows
        // below.
        if (widgetEndInPixels > bottom) {
            final int scrollDelta = widgetEndInPixels - bottom;
            builder.before(
                    ObjectAnimator.ofInt(
                            scrollView,
                            "scrollY",
                            Math.max(0, scrollView.getScrollY() + scrollDelta)
                    )
            );
        } else if (widgetStartInPixels < appBarBottom) {
            // Scrolls up by how far the start row is hidden under the app bar, clamped at scroll
            // position 0.
            final int scrollDelta = appBarBottom - widgetStartInPixels;
            builder.before(
                    ObjectAnimator.ofInt(
                            scrollView,
                            "scrollY",
                            Math.max(0, scrollView.getScrollY() - scrollDelta)
                    )
            );
        }

        toPositionAnimation.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        toPositionAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        toPositionAnimation.addListener(animatorListener);
        return new AnimatorHolder(toPositionAnimation);
    }

    /**
     * Shrinks the overlay to nothing in both axes and leaves its position and alpha as they are.
     */
    static AnimatorHolder createScaleDownAnimation(EditableWidgetsDashboardLayout layout, Animator.AnimatorListener animatorListener) {
        WidgetContainerView dragView = layout.dragHelper.dragView;
        //Animation
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(
                ObjectAnimator.ofFloat(dragView, "scaleX", 0.0f)
        ).with(
                ObjectAnimator.ofFloat(dragView, "scaleY", 0.0f)
        );
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(animatorListener);
        return new AnimatorHolder(animatorSet);
    }

    /**
     * Drops the overlay onto the widget's cell: it returns to full scale, moves to the cell
     * adjusted for scroll and fades out its background, and a chained scroll then brings the
     * widget's full height between the app bar and the toolbox. The primary tab must be a
     * GridDashboardLayout, or the cast throws ClassCastException.
     */
    static AnimatorHolder createMoveWidgetAnimation(EditableWidgetsDashboardLayout layout, View view, Widget widget, Animator.AnimatorListener animatorListener) {
        ((GridDashboardLayout) layout.primaryTab).disableActive();

        WidgetDragController dragHelper = layout.dragHelper;
        WidgetGridLayout gridLayout = layout.getWidgetsLayout();

        View dragView = dragHelper.dragView;

        int xPixel = gridLayout.cellLeft(widget.getX());
        int yPixel = gridLayout.cellTop(widget.getY());

        AnimatorSet toPositionAnimation = new AnimatorSet();
        AnimatorSet.Builder builder = toPositionAnimation.play(
                ObjectAnimator.ofFloat(dragView, "scaleX", 1.0f)
        ).with(
                ObjectAnimator.ofFloat(dragView, "scaleY", 1.0f)
        ).with(
                ObjectAnimator.ofFloat(dragView, "translationX", xPixel)
        ).with(
                ObjectAnimator.ofFloat(dragView, "translationY", yPixel - layout.getScrollView().getScrollY())
        );

        Drawable background = dragView.getBackground();
        // The background fade from opaque to transparent is added only when the overlay has a
        // background drawable.
        if (background != null) {
            builder.with(
                    ObjectAnimator.ofPropertyValuesHolder(
                            background,
                            PropertyValuesHolder.ofInt("alpha", 255, 0)
                    )
            );
        }

        final int appBarBottom = layout.getAppBarBottom();
        int bottom = layout.getMeasuredHeight();
        if (layout.toolbox != null) {
            bottom = layout.toolbox.getTop() - DeviceUtils.dpToPxInt(16.0f, layout.getContext());
        }

        final int widgetStartInPixels = gridLayout.cellTop(widget.getY()) - layout.primaryTab.scrollView.getScrollY() + appBarBottom;
        // The row just past the widget marks its bottom edge: a widget at row 4 with height 2 ends
        // at the top of row 6.
        int widgetEndY = widget.getY() + widget.getHeight();
        final int widgetEndInPixels = gridLayout.cellTop(widgetEndY) - layout.primaryTab.scrollView.getScrollY() + appBarBottom;

        final View scrollView = layout.getScrollView();
        if (widgetEndInPixels > bottom) {
            final int scrollDelta = widgetEndInPixels - bottom;
            builder.before(
                    ObjectAnimator.ofInt(
                            scrollView,
                            "scrollY",
                            Math.max(0, scrollView.getScrollY() + scrollDelta)
                    )
            );
        } else if (widgetStartInPixels < appBarBottom) {
            final int scrollDelta = appBarBottom - widgetStartInPixels;
            builder.before(
                    ObjectAnimator.ofInt(
                            scrollView,
                            "scrollY",
                            Math.max(0, scrollView.getScrollY() - scrollDelta)
                    )
            );
        }

        toPositionAnimation.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        toPositionAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        toPositionAnimation.addListener(animatorListener);
        return new AnimatorHolder(toPositionAnimation);
    }

    /**
     * Grows the overlay to 1.1 scale; for a tabs widget, the scroll view then returns to the top
     * once the scale has finished.
     */
    static AnimatorHolder createTabsSelectAnimation(EditableWidgetsDashboardLayout layout, View view, Widget widget, Animator.AnimatorListener animatorListener) {
        WidgetContainerView dragView = layout.dragHelper.dragView;

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 1.1f))
                .with(ObjectAnimator.ofFloat(dragView, "scaleY", 1.1f));

        if(widget.getType() == WidgetType.TABS) {
            builder.before(ObjectAnimator.ofInt(layout.getScrollView(), "scrollY", 0));
        }

        animatorSet.addListener(animatorListener);
        animatorSet.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return new AnimatorHolder(animatorSet);
    }

    /**
     * Tries three scroll cases in order and returns null when none applies, so callers must check
     * the result. Only one scroll animator is ever added, so playTogether here just holds it.
     */
    static AnimatorHolder createScrollToRowAnimation(EditableWidgetsDashboardLayout layout, View view, int startPos, int y, Animator.AnimatorListener animatorListener) {
        WidgetGridLayout gridLayout = layout.getWidgetsLayout();

        final View scrollView = layout.getScrollView();
        final int appBarBottom = layout.getAppBarBottom();

        int widgetStartInPixels = gridLayout.cellTop(startPos) - scrollView.getScrollY();
        int widgetEndInPixels = gridLayout.cellTop(y + 8) + appBarBottom;

        AnimatorSet toPositionAnimation = new AnimatorSet();

        int contentHeight = layout.getWidgetsLayoutHeight();

        // The start is hidden under the app bar, so this scrolls up past it plus four row steps of
        // margin, clamped at 0.
        if (widgetStartInPixels < appBarBottom) {
            toPositionAnimation.playTogether(
                    ObjectAnimator.ofInt(
                            scrollView,
                            "scrollY",
                            Math.max(0, scrollView.getScrollY() - (appBarBottom - widgetStartInPixels) - gridLayout.getHeightStep() * 4)
                    )
            );
        } else if (widgetEndInPixels > scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            // The end is below the viewport, so this scrolls just far enough for the end row to
            // meet the viewport's bottom edge.
            toPositionAnimation.playTogether(
                    ObjectAnimator.ofInt(
                            scrollView,
                            "scrollY",
                            widgetEndInPixels - scrollView.getMeasuredHeight()
                    )
            );
        } else if (contentHeight < scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            // The viewport reaches past the content, so this scrolls to the content's end plus
            // eight row steps.
            toPositionAnimation.playTogether(
                    ObjectAnimator.ofInt(
                            scrollView,
                            "scrollY",
                            contentHeight - scrollView.getMeasuredHeight() + gridLayout.getHeightStep() * 8
                    )
            );
        } else {
            return null;
        }

        toPositionAnimation.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        toPositionAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        toPositionAnimation.addListener(animatorListener);
        return new AnimatorHolder(toPositionAnimation);
    }

    /**
     * Slides dashboardLayout1 out and dashboardLayout2 in across the full layout width. Direction
     * follows the tabs' order in the tab list, or the raw widget indexes when there is no tab list
     * or it is in compatibility mode. If the incoming page comes first it enters from the left:
     * with width 1080, going from tab 2 to tab 0 starts the new page at -1080 and sends the old
     * one to 1080.
     */
    static AnimatorHolder createTabSwitchAnimation(DashboardLayout layout, DashboardRefreshLayout dashboardLayout1, DashboardRefreshLayout dashboardLayout2, Animator.AnimatorListener animatorListener, int startDelay) {
        int parentWidth = layout.getWidth();

        Tabs tabs = layout.getTabs();

        boolean toRight;
        if(tabs != null && !tabs.isCompatibilityMode()) {
            int tab1Id = Tab.indexOf(tabs.getTabs(), dashboardLayout2.widgetIndex);
            int tab2Id = Tab.indexOf(tabs.getTabs(), dashboardLayout1.widgetIndex);
            toRight = tab1Id < tab2Id;
        } else {
            toRight = dashboardLayout2.widgetIndex < dashboardLayout1.widgetIndex;
        }

        // The incoming page is placed off-screen and made visible before the animation, so it is
        // drawn while it slides to 0.
        dashboardLayout2.setTranslationX(toRight ? -parentWidth : parentWidth);
        dashboardLayout2.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(dashboardLayout1, "translationX", toRight ? parentWidth : -parentWidth),
                ObjectAnimator.ofFloat(dashboardLayout2, "translationX", 0)
        );
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        // The start delay postpones both slides together, and no interpolator is set on this set.
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(animatorListener);
        return new AnimatorHolder(animatorSet);
    }

    /**
     * Runs the same slide for a DashboardHost, where from leaves and to enters under the same
     * direction rule.
     */
    static AnimatorHolder createTabSwitchAnimation(DashboardHost layout, DashboardRefreshLayout from, DashboardRefreshLayout to, Animator.AnimatorListener animatorListener, int startDelay) {
        int parentWidth = layout.getWidth();

        Tabs tabs = layout.getTabs();

        boolean toRight;
        if(tabs != null && !tabs.isCompatibilityMode()) {
            int tab1Id = Tab.indexOf(tabs.getTabs(), to.widgetIndex);
            int tab2Id = Tab.indexOf(tabs.getTabs(), from.widgetIndex);
            toRight = tab1Id < tab2Id;
        } else {
            toRight = to.widgetIndex < from.widgetIndex;
        }

        to.setTranslationX(toRight ? -parentWidth : parentWidth);
        to.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(from, "translationX", toRight ? parentWidth : -parentWidth),
                ObjectAnimator.ofFloat(to, "translationX", 0)
        );
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(animatorListener);
        return new AnimatorHolder(animatorSet);
    }

}
