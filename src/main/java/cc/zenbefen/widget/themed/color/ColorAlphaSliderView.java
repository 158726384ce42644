/*
 * Alpha slider for a chosen color: a seek bar from 0 to 255 whose progress runs opposite to alpha,
 * so progress 0 means alpha 255. The thumb is a bordered circle that previews the color, and the
 * track is a pattern drawable tinted with the color. setColor and setColorAndProgress store the
 * base color and refresh both previews. User drags pass the base color and the new alpha to
 * n0.b_2.e and report the result to the listener. When Color.isGradient reports a gradient, the
 * slider is disabled and both previews switch to gradientColor.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.DrawableIds;

import com.zenbefen.android.model.additional.Color;

import theming.ThemeAware;
import theming.ThemeManager;

public class ColorAlphaSliderView extends AppCompatSeekBar implements ThemeAware {

    /**
     * Base color whose alpha the slider edits; getColor passes it to n0.b_2.e together with the
     * slider alpha.
     */
    private int color                   = -1;
    /**
     * Preview color used while the slider is disabled or showing a gradient; applyTheme derives it
     * from the widget label text style.
     */
    private int gradientColor           = -1;
    private String themeName;

    private ColorBackgroundDrawable backgroundDrawable;
    /**
     * Track drawable, tinted with SRC_IN so that only its pattern pixels take the color.
     */
    private Drawable patternDrawable;
    private GradientDrawable        borderDrawable;

    private OnColorAlphaChangedListener listener;

    public ColorAlphaSliderView(Context context) {
        super(context);
        initViews(context);
    }

    public ColorAlphaSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        int thumbWidth = context.getResources().getDimensionPixelSize(DimenRes.color_inner_size);
        int thumbHeight = context.getResources().getDimensionPixelSize(DimenRes.color_button_size);
        // Vertical inset that centers the track inside the taller thumb; for example, a 32 px
        // button and a 12 px track leave 10 px above and 10 px below.
        int thumbPadding = (thumbHeight - context.getResources().getDimensionPixelSize(DimenRes.color_track_height)) / 2;

        patternDrawable = ContextCompat.getDrawable(context, DrawableIds.color_alpha_track);
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
                patternDrawable
        });
        layers.setLayerInset(0, 0, thumbPadding, 0, thumbPadding);
        setProgressDrawable(layers);
        //noinspection SuspiciousNameCombination
        backgroundDrawable = new ColorBackgroundDrawable(thumbWidth);

        // Border ring the size of the full button, with a transparent fill so that only its stroke
        // shows around the inner color circle.
        borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.OVAL);
        borderDrawable.setColor(0);
        borderDrawable.setBounds(0, 0, thumbHeight, thumbHeight);

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme appTheme = themeManager.getCurrentTheme();
        int strokeWidth = context.getResources().getDimensionPixelSize(DimenRes.color_stroke_width);
        borderDrawable.setStroke(strokeWidth, appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());
        // This call must come after backgroundDrawable and borderDrawable exist, because
        // applyTheme restyles both of them.
        applyTheme(appTheme);

        // Overriding the intrinsic size makes the thumb a square of button size, whatever sizes
        // the layers have.
        Drawable thumbDrawable = new LayerDrawable(new Drawable[] {borderDrawable, backgroundDrawable}) {
            @Override
            public int getIntrinsicWidth() {
                return thumbHeight;
            }

            @Override
            public int getIntrinsicHeight() {
                return thumbHeight;
            }
        };
        ((LayerDrawable) thumbDrawable).setLayerInset(0, 0, 0, 0, 0);

        // The same variable now insets the inner circle: with a 32 px button and a 24 px inner
        // size, the color circle sits 4 px inside the border.
        thumbPadding = (thumbHeight - thumbWidth) / 2;
        ((LayerDrawable) thumbDrawable).setLayerInset(1, thumbPadding, thumbPadding, thumbPadding, thumbPadding);
        setThumb(thumbDrawable);

        // A split track leaves a gap around the thumb, so the track is not drawn through it.
        setSplitTrack(true);
        // 255 steps match the range of an 8-bit alpha channel.
        setMax(255);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags notify, so the setProgress calls in setColor and
                // setColorAndProgress never reach the listener. Alpha is getMax() minus progress;
                // for example, progress 55 gives alpha 200.
                if (fromUser) {
                    int color = n0.b_2.e(ColorAlphaSliderView.this.color, getMax() - progress);
                    backgroundDrawable.setColor(color);
                    if (listener != null) {
                        listener.onColorAlphaChanged(color);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Does nothing when the same theme is applied again.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }

        themeName = appTheme.getName();
        backgroundDrawable.setAppTheme(getContext(), appTheme);

        int strokeWidth = getContext().getResources().getDimensionPixelSize(DimenRes.color_stroke_width);
        borderDrawable.setStroke(strokeWidth, appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        gradientColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
    }

    public int getColor() {
        return n0.b_2.e(color, getColorAlpha());
    }

    /**
     * Inverted mapping: progress 0 gives alpha 255, and progress 255 gives alpha 0.
     */
    public int getColorAlpha() {
        return getMax() - getProgress();
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Leaves the thumb where it is and only refreshes the previews; setColorAndProgress also moves
     * the thumb to the color's own alpha.
     */
    public void setColor(int color) {
        this.color = color;
        // A gradient has no editable alpha: the progress resets to 0 and the slider is disabled,
        // which also switches both previews to gradientColor.
        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            backgroundDrawable.setColor(gradientColor);
            patternDrawable.setColorFilter(gradientColor, PorterDuff.Mode.SRC_IN);
        } else {
            setEnabled(true);
            backgroundDrawable.setColor(getColor());
            // The track tint comes from passing the base color and 255 to n0.b_2.e, so it does not
            // follow the slider position.
            patternDrawable.setColorFilter(n0.b_2.e(color, 255), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setColorAndProgress(int color) {
        this.color = color;
        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            backgroundDrawable.setColor(gradientColor);
            patternDrawable.setColorFilter(gradientColor, PorterDuff.Mode.SRC_IN);
        } else {
            // Progress is the inverse of the color's alpha: alpha 200 gives progress 55, so a
            // later getColor reads alpha 200 back.
            int alpha = 255 - android.graphics.Color.alpha(color);
            setProgress(alpha);
            setEnabled(true);
            backgroundDrawable.setColor(getColor());
            patternDrawable.setColorFilter(n0.b_2.e(color, 255), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled slider always shows gradientColor in both previews. Re-enabling does not
        // restore them, so callers recolor afterwards, as setColor does.
        if (!enabled) {
            backgroundDrawable.setColor(gradientColor);
            patternDrawable.setColorFilter(gradientColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setOnColorAlphaChangedListener(OnColorAlphaChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorAlphaChangedListener {
        void onColorAlphaChanged(int color);
    }
}
