package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.WelteRaSettingsStyle;

import f7.ThemeAware;
import f7.ThemeManager;
import app.util2.DeviceUtils;
/**
 * A vertical layout with a value label above a seek bar. The label follows the thumb horizontally
 * and is kept within the layout's inner edges.
 */
public class HintSeekBarLayout extends LinearLayoutCompat implements ThemeAware {

    /**
     * Formats the progress value shown above the seek bar.
     */
    public interface ProgressFormatter {

        /**
         * Format.
         *
         * @param progress the progress
         * @return the string
         */
        String format(int progress);
    }

    /** The seek bar. */
    private AppCompatSeekBar seekBar;

    /** The value label. */
    private AppCompatTextView valueLabel;

    /** The user change listener. */
    private SeekBar.OnSeekBarChangeListener userChangeListener;

    /** The progress formatter. */
    private ProgressFormatter progressFormatter;

    //Theme attributes
    /** The theme name. */
    private String themeName;

    /**
     * Instantiates a new hint seek bar layout.
     *
     * @param context the context
     */
    public HintSeekBarLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Instantiates a new hint seek bar layout.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public HintSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Creates the value label and the seek bar.
     *
     * @param context the context
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setClipChildren(false);

        valueLabel = new AppCompatTextView(context);
        valueLabel.setPaddingRelative(0, 0, 0, DeviceUtils.dpToPxInt(4, context));
        addView(valueLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        seekBar = new AppCompatSeekBar(context);
        // changeListener is a field initializer, which runs before the constructor calls init, so
        // it is already set at this point.
        seekBar.setOnSeekBarChangeListener(changeListener);
        addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * The change listener.
     */
    private final SeekBar.OnSeekBarChangeListener changeListener =
            new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (userChangeListener != null) {
                userChangeListener.onStopTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (userChangeListener != null) {
                userChangeListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label is updated before forwarding, so the user listener sees the new text.
            updateLabel(progress);
            if (userChangeListener != null) {
                userChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }
    };

    /**
     * Update label.
     *
     * @param progress the progress
     */
    private void updateLabel(int progress) {
        String text;
        if (progressFormatter != null) {
            text = progressFormatter.format(progress);
        } else {
            text = String.valueOf(progress);
        }
        valueLabel.setText(text);

        // Centers the label on the thumb's left edge. For example, a 40px-wide text with the seek
        // bar at left 16, seek bar padding 16 and thumb left 100 gives pos = 16 + 16 + 100 - 20 =
        // 112.
        float textLen = valueLabel.getPaint().measureText(text);
        float halfText = textLen / 2;
        // Thumb bounds only hold real values after the seek bar is laid out, which is why onLayout
        // recomputes the label position.
        float pos = seekBar.getLeft() + seekBar.getPaddingLeft() + seekBar.getThumb().getBounds().left - halfText;

        // Near the left edge, the label goes back to its unshifted position. Near the right edge,
        // it is placed so its right side meets the inner right edge.
        if (pos < getPaddingLeft()) {
            pos = 0;
        } else if (pos + textLen > (getMeasuredWidth() - getPaddingRight())) {
            pos = getMeasuredWidth() - getPaddingRight() - halfText * 2;
        }

        valueLabel.setTranslationX(pos);
    }

    /**
     * Tint seek bar.
     *
     * @param seekBar the seek bar
     * @param color the color
     */
    private static void tintSeekBar(SeekBar seekBar, int color) {
        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                int count = layerDrawable.getNumberOfLayers();
                for (int i = 0; i < count; i++) {
                    Drawable layer = layerDrawable.getDrawable(i);
                    layer.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        if (theme.isSame(themeName)) {
            return;
        }
        this.themeName = theme.getName();

        WelteRaSettingsStyle style = theme.widgetSettings.welteRa;
        int sliderColor = theme.parseColor(style.getSliderColor());
        tintSeekBar(seekBar, sliderColor);

        TextStyle textStyle = theme.getTextStyle(style.getSliderHintTextStyle());
        ThemedTextView.applyTextStyle(valueLabel, theme, textStyle);

        // The text style can change the label's size, and with it the clamped position, so a new
        // layout pass is requested.
        requestLayout();
    }

    /**
     * Gets the progress.
     *
     * @return the progress
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Gets the theme name.
     *
     * @return the theme name
     */
    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Repositions the label once the thumb bounds reflect the new layout.
        updateLabel(seekBar.getProgress());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * Sets the max.
     *
     * @param value the new max
     */
    public void setMax(int value) {
        seekBar.setMax(value);
    }

    /**
     * Sets the on seek bar change listener.
     *
     * @param l the new on seek bar change listener
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // The internal listener stays attached to the seek bar. This one only receives forwarded
        // events and may be null.
        this.userChangeListener = l;
    }

    /**
     * Sets the progress.
     *
     * @param progress the new progress
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        // SeekBar does not report a progress value that has not changed, so the label is refreshed
        // here directly.
        updateLabel(progress);
    }

    /**
     * Sets the progress formatter.
     *
     * @param formatter the new progress formatter
     */
    public void setProgressFormatter(ProgressFormatter formatter) {
        // A new formatter only takes effect on the next progress change or layout pass.
        this.progressFormatter = formatter;
    }
}
