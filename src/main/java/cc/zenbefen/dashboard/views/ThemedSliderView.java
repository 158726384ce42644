package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;


import cc.zenbefen.dashboard.views.slider.BaseSliderView;

/**
 * Slider view that uses the slider style of the theme (BaseSliderView reads it from the theme's
 * slider style attribute).
 */
public class ThemedSliderView extends BaseSliderView {

    public ThemedSliderView(Context context) {
        super(context);
    }

    public ThemedSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
