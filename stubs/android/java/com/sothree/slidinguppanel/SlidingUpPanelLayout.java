// Stand-in for AndroidSlidingUpPanel (com.sothree.slidinguppanel), for this app's build: lays its first child over the whole area and its second child as a panel at the bottom that is shown expanded, collapsed to a strip, or hidden; it is moved by setPanelState, not by dragging.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Three states only; the library's PanelState also has ANCHORED and DRAGGING.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        HIDDEN
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    private static final int DEFAULT_SHADOW_HEIGHT_DP = 4;

    private PanelState panelState = PanelState.COLLAPSED;
    private final int panelHeight;
    private int shadowHeight;
    private View scrollableView;
    private final Paint shadowPaint = new Paint();

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Panel and shadow heights are fixed at the library's defaults; XML attributes that set
        // them in the library are ignored here.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
        shadowHeight = (int) (DEFAULT_SHADOW_HEIGHT_DP * density + 0.5f);
        setWillNotDraw(false);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == panelState) {
            return;
        }
        // The panel jumps to its new place; the library animates the slide.
        panelState = state;
        requestLayout();
        invalidate();
    }

    /** Height, in pixels, of the shadow drawn above the panel. */
    public void setShadowHeight(int height) {
        shadowHeight = height;
        invalidate();
    }

    /** The view inside the panel that scrolls. */
    public void setScrollableView(View scrollableView) {
        // Only stored; the library uses this view to tell a scroll inside the panel from a drag of
        // the panel.
        this.scrollableView = scrollableView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (getChildCount() > 1) {
            View panel = getChildAt(1);
            LayoutParams lp = panel.getLayoutParams();
            int panelSpec = lp != null && lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            panel.measure(exactWidth, panelSpec);
        }
    }

    /** How much of the panel shows for the current state. */
    private int visiblePanelHeight(View panel) {
        switch (panelState) {
            case EXPANDED:
                return panel.getMeasuredHeight();
            case COLLAPSED:
                return Math.min(panelHeight, panel.getMeasuredHeight());
            default:
                return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            View panel = getChildAt(1);
            int top = height - visiblePanelHeight(panel);
            panel.layout(0, top, width, top + panel.getMeasuredHeight());
            panel.setVisibility(panelState == PanelState.HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowHeight <= 0 || getChildCount() < 2 || panelState == PanelState.HIDDEN) {
            return;
        }
        int top = getChildAt(1).getTop();
        shadowPaint.setShader(new LinearGradient(0, top - shadowHeight, 0, top, 0x00000000, 0x20000000,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, top - shadowHeight, getWidth(), top, shadowPaint);
    }
}
