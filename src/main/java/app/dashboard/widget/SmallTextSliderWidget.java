/*
 * Slider variant on the small-value layout. It shows its value text only for the MIDDLE alignment
 * and hides it for any other alignment or null, without touching constraints or gravity.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.widget.Widget;

public class SmallTextSliderWidget extends SliderWidget {

    public SmallTextSliderWidget() {
        super(LayoutIds.widgetSliderSmallValue);
    }

    @Override
    protected void applyValueAlignment(View root, TextAlignment visibility) {
        if (visibility == TextAlignment.MIDDLE) {
            if (valueText.getVisibility() != View.VISIBLE) {
                valueText.setVisibility(View.VISIBLE);
            }
        } else {
            if (valueText.getVisibility() != View.GONE) {
                valueText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindContent(Context context, View v, Widget widget) {
        // Runs after the superclass bind so SMALL is the font size left on the value text.
        super.bindContent(context, v, widget);
        valueText.setFontSize(FontSize.SMALL);
    }
}
