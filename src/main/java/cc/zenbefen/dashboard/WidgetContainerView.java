/*
 * Hosts one dashboard widget's view inside a frame, with elevation and an optional tinted overlay.
 * bindWidget gets the widget type's adapter from the EditableWidgetsDashboardLayout and creates a
 * non-interactive view sized to the widget's cells on the primary tab's grid, replacing any
 * earlier view. unbindWidget reverses this and runs whenever the container is detached or hidden,
 * so the container must be bound again after it is shown. setBackgroundStyle picks the overlay,
 * which dispatchDraw paints over the children.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.dashboard.adapters.AppCacheAware;
import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.WidgetLifecycle;
import app.res3.DimenIds;
import app.res3.ThemeAttrs;
import com.google.android.material.color.MaterialColors;
import cc.zenbefen.model.core.widget.Widget;

class WidgetContainerView extends FrameLayout {

    private BaseWidgetAdapter widgetController;

    /**
     * Set together with widgetController in bindWidget; unbindWidget clears both.
     */
    private View widgetView;

    private float cornerRadius = 0;

    private Paint backgroundPaint;

    /**
     * 0 means no overlay; 1 and 2 select the primary and secondary overlay colours.
     */
    private int backgroundStyle = 0;

    public WidgetContainerView(Context context) {
        super(context);
        configure(context);
    }

    private void configure(@NonNull Context context) {
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.cornerRadius = 0;

        // The rectangular outline makes the elevation shadow follow the view's bounds.
        this.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        this.setElevation(context.getResources().getDimension(DimenIds.widgetElevation));
    }

    public void bindWidget(@NonNull EditableWidgetsDashboardLayout layout, @NonNull Widget widget) {
        // A view from an earlier bind goes back to its adapter and leaves the frame before the new
        // one is created.
        if (widgetController != null && widgetView != null) {
            widgetController.recycle(widgetView);
            removeView(widgetView);
        }

        widgetController = layout.getOrCreateController(widget.getType());
        widgetController.setValueStreamMapper(layout.getWidgetDataStreamProvider());
        widgetController.setInteractive(false);
        widgetView = widgetController.createView(getContext(), widget);

        layout.backgroundManager.applyBackground(widgetView);

        WidgetGridLayout contentLayout = layout.primaryTab.contentLayout;
        if (widgetView instanceof ViewGroup) {
            contentLayout.applyChildFonts((ViewGroup) widgetView);
        }
        // The size is the grid's step times the widget's span in cells; for example, 3 columns at
        // a 40 px step give 120 px.
        LayoutParams params = new LayoutParams(contentLayout.getWidthStep() * widget.getWidth(), contentLayout.getHeightStep() * widget.getHeight());
        addView(widgetView, params);
        // Clears any overlay; this is a no-op when the style is already 0.
        setBackgroundStyle(0);
    }

    /**
     * The adapter loses its app cache and value mapper and is paused, then stopped, before it
     * recycles the view; the view is removed last. A second call finds both fields null and only
     * resets the style.
     */
    public void unbindWidget() {
        setBackgroundStyle(0);
        if (widgetController != null) {
            if (widgetController instanceof AppCacheAware) {
                ((AppCacheAware) widgetController).setAppCache(null);
            }
            widgetController.setValueStreamMapper(null);
            if (widgetController instanceof WidgetLifecycle) {
                ((WidgetLifecycle) widgetController).onPause();
                ((WidgetLifecycle) widgetController).onStop();
            }
            if (widgetView != null) {
                widgetController.recycle(widgetView);
            }
            widgetController = null;
        }

        if (widgetView != null) {
            removeView(widgetView);
            widgetView = null;
        }
    }

    /**
     * An alpha of 25 out of 255 gives roughly a 10% tint; any other style yields null, meaning no
     * overlay.
     */
    private Paint createBackgroundPaint(int style) {
        switch (style) {
            case 2: {
                final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.colorOverlaySecondary));
                backgroundPaint.setAlpha(25);
                return backgroundPaint;
            } case 1: {
                final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.colorOverlayPrimary));
                backgroundPaint.setAlpha(25);
                return backgroundPaint;
            } default:
                return null;
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Drawn after the children so the tint covers the widget. cornerRadius is 0 as set in
        // configure, so the overlay is a plain rectangle.
        super.dispatchDraw(canvas);
        if (this.backgroundPaint != null) {
            canvas.drawRoundRect(0, 0, this.getWidth(), this.getHeight(), cornerRadius, cornerRadius, backgroundPaint);
        }
    }

    /**
     * Unchanged styles are ignored, which avoids allocating a new Paint.
     */
    public void setBackgroundStyle(int style) {
        if (this.backgroundStyle == style) {
            return;
        }
        this.backgroundStyle = style;
        this.backgroundPaint = createBackgroundPaint(style);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindWidget();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding releases the widget's view and adapter, and making the container visible again
        // does not rebind it.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            unbindWidget();
        }
    }
}
