/*
 * Rounded rectangle button whose background and text color switch with its selected state, styled
 * from the theme's selectable-button settings. initAttributes builds a state-list background over
 * two gradient drawables and then applies the current theme. applyTheme refills those same
 * drawables, so it depends on initAttributes having run first. The click listener is also kept in
 * a field so it can be read back.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.BaseButton;

import theming.ThemeAware;
import theming.ThemeManager;
import app.util2.DeviceUtils;
public class SelectableOffsetButton extends BaseButton implements ThemeAware {

    /**
     * Protected so subclasses can read the last applied theme name; applyTheme uses it to skip
     * repeat calls.
     */
    protected String themeName;

    private View.OnClickListener clickListener;

    /**
     * Background used whenever the view is not selected; it is stroked and optionally filled.
     */
    private GradientDrawable unselectedDrawable;
    private GradientDrawable selectedDrawable;

    public SelectableOffsetButton(Context context) {
        super(context);
    }

    public SelectableOffsetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // The drawables must exist before applyTheme below, which writes into them rather than
        // creating new ones.
        super.initAttributes(context, attrs);

        StateListDrawable stateListDrawable = new StateListDrawable();

        selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);

        unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setShape(GradientDrawable.RECTANGLE);

        // Selected entry first, since a StateListDrawable stops at the first match and the
        // wildcard matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, unselectedDrawable);
        setBackground(stateListDrawable);

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(@NonNull AppTheme theme) {
        if (TextUtils.equals(this.themeName, theme.getName())) {
            return;
        }

        this.themeName = theme.getName();

        ButtonStyle.SelectableButtonStyleDetails style = theme.widgetSettings.button.selectableButton;

        TextStyle normalTextStyle = theme.getTextStyle(style.getNormalTextStyle());
        TextStyle selectedTextStyle = theme.getTextStyle(style.getSelectedTextStyle());

        int backgroundColor = theme.parseColor(style.getBackgroundColor());
        // -1 means no unselected fill, so the unselected state then shows only its stroke over a
        // transparent body.
        int unselectedBackgroundColor = style.getUnselectedBackgroundColor() == -1
                ? Color.TRANSPARENT
                : theme.parseColor(
                        style.getUnselectedBackgroundColor(),
                        style.getUnselectedBackgroundAlpha()
                );
        int strokeColor = theme.parseColor(
                style.getStrokeColor(),
                style.getStrokeAlpha()
        );

        // Stroke width and corner radius come from the theme in dp and are converted to pixels.
        int strokeWidth = DeviceUtils.dpToPx(style.getStrokeWidth(), getContext());

        float cornerRadius = DeviceUtils.dpToPx(style.getCornerRadius(), getContext());

        // Selection logic
        selectedDrawable.setColor(backgroundColor);
        // The selected state is filled with the theme background color, uses the same radius and
        // has no stroke.
        selectedDrawable.setCornerRadius(cornerRadius);

        // Unselection logic
        unselectedDrawable.setStroke(strokeWidth, strokeColor);
        unselectedDrawable.setColor(unselectedBackgroundColor);
        unselectedDrawable.setCornerRadius(cornerRadius);

        // The normal text style is applied first; the state list below then sets the color for
        // each selection state.
        ThemedTextView.applyTextStyle(this, theme, normalTextStyle);

        int selectedTextColor = theme.parseColor(selectedTextStyle);
        int normalTextColor = theme.parseColor(normalTextStyle);

        setTextColor(new ColorStateList(
                new int[][] { {android.R.attr.state_selected}, StateSet.WILD_CARD },
                new int[] {
                        selectedTextColor,
                        normalTextColor
        }));
    }

    public View.OnClickListener getOnClickListener() {
        return this.clickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }
}
