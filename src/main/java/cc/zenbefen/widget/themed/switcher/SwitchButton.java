/*
 * Builds a horizontal switch from a rounded background and a single handle image that slides
 * between the left and right padding. The checked state is the handle's selected flag, which
 * starts true, so a new switch is checked. Clicks call toggle, which animates the handle;
 * setChecked places it at once, or through a posted runnable when the view has no width yet.
 * Themes recolor the handle fill and the background stroke.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.y_2;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.SwitchStyle;
import cc.zenbefen.widget.AnimationRes;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.DrawableIds;

import f7.ThemeAware;
import f7.ThemeManager;

import app.util2.DeviceUtils;
public final class SwitchButton extends LinearLayout implements Checkable, ThemeAware {

    /**
     * Only child view; its selected flag is the switch's checked state.
     */
    private ImageView handle;
    private SwitchCheckedListener listener;
    private String themeName;
    private Runnable checkChangeRunnable;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void updateHandlePosition() {
        // setX is relative to this layout, so the checked end is the width minus the handle width
        // and right padding. Example: width 60, handle 24, right padding 4 gives X 32.
        if (handle.isSelected()) {
            handle.setX(getWidth() - handle.getWidth() - getPaddingRight());
        } else {
            handle.setX(getPaddingLeft());
        }
    }

    /**
     * Created once so onDetachedFromWindow can remove the exact instance that setChecked posted.
     */
    private Runnable getCheckChange() {
        if (checkChangeRunnable == null) {
            checkChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    updateHandlePosition();
                }
            };
        }
        return checkChangeRunnable;
    }

    /**
     * mutate() keeps the color change from reaching other views loaded from the same drawable
     * resource, and the handle image must be a GradientDrawable for the cast to work.
     */
    private void setHandleColor(int color) {
        ((GradientDrawable) handle.getDrawable().mutate()).setColor(color);
    }

    /**
     * Same mutate-and-cast rule for the background; the stroke width is fixed at 2 dp.
     */
    private void setStrokeColor(int color) {
        ((GradientDrawable) getBackground().mutate()).setStroke(DeviceUtils.dpToPxInt(2, getContext()), color);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Skipped while the theme name is unchanged; the initial null lets the first call through.
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();

        SwitchStyle switchStyle = appTheme.widgetSettings.switchButton;
        setHandleColor(appTheme.parseColor(switchStyle.getCircleColor()));
        setStrokeColor(appTheme.parseColor(switchStyle.getStrokeColor()));
    }

    protected void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Must be a GradientDrawable for setStrokeColor to cast it.
        setBackgroundResource(DrawableIds.switch_background);

        Resources resources = getResources();
        setMinimumHeight(resources.getDimensionPixelSize(DimenRes.switch_min_height));
        setMinimumWidth(resources.getDimensionPixelSize(DimenRes.switch_min_width));

        final ImageView handle = new ImageView(getContext());
        handle.setImageResource(DrawableIds.switch_handle);
        // New switches start checked.
        handle.setSelected(true);

        LayoutParams handleLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        handleLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        addView(handle, handleLayoutParams);

        this.handle = handle;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        // Applied last because setHandleColor needs the handle created above.
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    protected void animateHandle() {
        // Picks the same target X as updateHandlePosition from the selected flag and passes it
        // with the switch_animation_duration resource.
        if (handle.isSelected()) {
            y_2.d(handle)
                    .o(getWidth() - handle.getWidth() - getPaddingRight())
                    .f(getResources().getInteger(AnimationRes.switch_animation_duration))
                    .l();
        } else {
            y_2.d(handle)
                    .o(getPaddingLeft())
                    .f(getResources().getInteger(AnimationRes.switch_animation_duration))
                    .l();
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return handle.isSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (checkChangeRunnable != null) {
            removeCallbacks(checkChangeRunnable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a size change repositions the handle.
        if (changed) {
            updateHandlePosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The handle is stretched to the switch height inside the vertical padding. The inequality
        // check stops requesting layout once the heights match.
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (handle.getMeasuredHeight() != innerHeight) {
            // Writing the LayoutParams height and requesting layout makes the next pass measure
            // the handle at the inner height.
            handle.getLayoutParams().height = innerHeight;
            requestLayout();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Places the handle without animation; the listener is called even when the state is
        // unchanged.
        handle.setSelected(checked);
        // With no width yet the position would be computed from zero, so it waits for the posted
        // runnable.
        if (getMeasuredWidth() > 0) {
            updateHandlePosition();
        } else {
            post(getCheckChange());
        }
        if (listener != null) {
            listener.onCheckedChanged(this, handle.isSelected());
        }
    }

    public void setOnCheckedChangeListener(SwitchCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // The selected flag flips first so animateHandle and the listener both see the new state.
        handle.setSelected(!handle.isSelected());
        animateHandle();
        if (listener != null) {
            listener.onCheckedChanged(this, handle.isSelected());
        }
    }

    public interface SwitchCheckedListener {
        void onCheckedChanged(SwitchButton cb, boolean isChecked);
    }
}
