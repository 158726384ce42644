/*
 * Builds the background for a themed text field as a state list of three rounded rectangles:
 * pressed, focused and a fallback. applyTheme fills all three from an InputField style and caches
 * stroke widths and colors, which setAsError and setAsNotError later reuse to swap the border
 * color. The corner radius is either a fixed dp value or a percentage of the current height, and
 * onBoundsChange recomputes the percentage form whenever the size changes.
 */
package cc.zenbefen.widget.themed.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;

import app.util2.DeviceUtils;
public class EditTextBackgroundDrawable extends StateListDrawable {

    /**
     * -1 means the style's fixed dp radius is used; any other value is a percentage of the bounds
     * height.
     */
    private int cornerRadiusInPercent = -1;
    private int selectedStroke = 0;
    private int normalStroke = 0;

    private int errorColor = Color.WHITE;
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.TRANSPARENT;

    private final GradientDrawable pressedDrawable;
    private final GradientDrawable focusedDrawable;
    private final GradientDrawable normalDrawable;

    public EditTextBackgroundDrawable(Context context) {
        this.pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        this.focusedDrawable = new GradientDrawable();
        focusedDrawable.setShape(GradientDrawable.RECTANGLE);
        this.normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        // Without touch input the pressed state is not used; focus has to be combined with activation
        if (DeviceUtils.isTouchScreen(context)) {
            // StateListDrawable takes the first matching entry, so pressed wins over focused when
            // both are set.
            addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
            addState(new int[] {android.R.attr.state_focused}, focusedDrawable);
        } else {
            addState(new int[] {android.R.attr.state_focused,
                    android.R.attr.state_activated}, focusedDrawable);
        }
        // Added last as the catch-all; placed earlier it would shadow the other states.
        addState(StateSet.WILD_CARD, normalDrawable);
    }

    public void applyTheme(Context context, AppTheme appTheme, InputField style) {
        float cornerRadius;
        this.cornerRadiusInPercent = style.getCornerRadiusInPercent();

        // getBounds() may still be empty here, giving a radius of 0 until onBoundsChange supplies
        // a height. Example: 48 px high at 50 percent gives 24 px.
        if (cornerRadiusInPercent != -1) {
            cornerRadius = ((getBounds().height() * cornerRadiusInPercent) / 100f);
        } else {
            cornerRadius = DeviceUtils.dpToPx(style.getCornerRadius(), context);
        }

        normalStroke = DeviceUtils.dpToPxInt(style.getStrokeWidth(), context);
        int selectedStrokeColor = appTheme.parseColor(style.getStrokeColor(), style.getStrokeAlpha());
        // Same stroke color as the selected border, but with the unselected alpha.
        this.normalColor = appTheme.parseColor(style.getStrokeColor(), style.getStrokeUnselectedAlpha());
        // A style background of -1 yields a transparent fill.
        int backColor = style.getBackgroundColor() == -1 ? Color.TRANSPARENT
                : appTheme.parseColor(style.getBackgroundColor(), style.getBackgroundAlpha());
        this.selectedStroke = DeviceUtils.dpToPxInt(style.getSelectedStrokeWidth(), context);
        this.selectedColor = selectedStrokeColor;
        this.errorColor = appTheme.getCriticalColor();

        pressedDrawable.setStroke(selectedStroke, selectedStrokeColor);
        pressedDrawable.setColor(backColor);
        pressedDrawable.setCornerRadius(cornerRadius);

        focusedDrawable.setStroke(selectedStroke, selectedStrokeColor);
        focusedDrawable.setColor(backColor);
        focusedDrawable.setCornerRadius(cornerRadius);

        normalDrawable.setStroke(normalStroke, normalColor);
        normalDrawable.setColor(backColor);
        normalDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only positive percentages follow the size; with -1 the dp radius set in applyTheme
        // stays.
        if (cornerRadiusInPercent > 0) {
            float cornerRadius = ((bounds.height() * cornerRadiusInPercent) / 100f);
            this.pressedDrawable.setCornerRadius(cornerRadius);
            this.focusedDrawable.setCornerRadius(cornerRadius);
            this.normalDrawable.setCornerRadius(cornerRadius);
        }
    }

    public void setAsError() {
        // All three states, including the idle one, get the selected stroke width in the theme's
        // critical color.
        this.pressedDrawable.setStroke(selectedStroke, errorColor);
        this.focusedDrawable.setStroke(selectedStroke, errorColor);
        this.normalDrawable.setStroke(selectedStroke, errorColor);
    }

    public void setAsNotError() {
        // Restores the values cached by the last applyTheme; before any applyTheme these are zero
        // widths.
        this.pressedDrawable.setStroke(selectedStroke, selectedColor);
        this.focusedDrawable.setStroke(selectedStroke, selectedColor);
        this.normalDrawable.setStroke(normalStroke, normalColor);
    }

    public void setColor(int color) {
        // Overrides the fill of all three states until the next applyTheme resets it to the style
        // background.
        this.pressedDrawable.setColor(color);
        this.focusedDrawable.setColor(color);
        this.normalDrawable.setColor(color);
    }
}
