package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.views.slider.BaseSliderView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.AbstractSliderStyle;

/**
 * Slider view that uses the slider style of the theme.
 */
public class ThemedSliderView extends BaseSliderView {

    public ThemedSliderView(Context context) {
        super(context);
    }

    public ThemedSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    protected AbstractSliderStyle getSliderStyle(@NonNull AppTheme appTheme) {
        // This slider takes its colors from the theme's general slider style. The result must not
        // be null.
        return appTheme.widget.slider;
    }

}
