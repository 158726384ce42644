/*
 * Round selectable button styled from the theme's selectable-button settings, with a circle
 * background and text colors set by an optional color source read from XML. initAttributes reads
 * that attribute and then applies the current theme. applyTheme rebuilds the background and text
 * colors whenever the theme name changes.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.BaseButton;
import cc.zenbefen.widget.DrawableUtils;
import cc.zenbefen.widget.StyleableRes;

import theming.ThemeAware;
import theming.ThemeManager;

public class SelectableCircleButton extends BaseButton implements ThemeAware {

    private ColorSource colorType;
    private String themeName;
    private View.OnClickListener clickListener;

    public SelectableCircleButton(Context context) {
        super(context);
    }

    public SelectableCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, @Nullable AttributeSet attrs) {
        super.initAttributes(context, attrs);

        // -1 marks the attribute as absent, which leaves colorType null.
        int colorTypeOrdinal = -1;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.selectableCircleButton);
            colorTypeOrdinal = ta.getInt(StyleableRes.selectableCircleButtonColor, -1);
            ta.recycle();
        }

        if (colorTypeOrdinal != -1) {
            // The attribute value is used as an enum ordinal, so it must match the ColorSource
            // declaration order; an ordinal past the end throws.
            colorType = ColorSource.values()[colorTypeOrdinal];
        }

        // The theme is applied only after colorType is known, since the background and text color
        // depend on it.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(@NonNull AppTheme theme) {
        // TextUtils.equals compares null-safely, so the first call proceeds for any theme with a
        // non-null name.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        themeName = theme.getName();

        ButtonStyle.SelectableButtonStyleDetails style = theme.widgetSettings.button.selectableButton;

        TextStyle textStyle = theme.getTextStyle(style.getNormalTextStyle());
        ThemedTextView.applyTextStyle(this, theme, textStyle);
        // A fixed 12sp size set after the text style, so it takes precedence over the style's
        // size.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setBackground(DrawableUtils.createSelectableCircleBackground(getContext(), theme, colorType, true));

        int selectedTextColor = theme.parseColor(style.getSelectedTextStyle());
        // Without a color source, unselected text uses the theme's positive color.
        int normalTextColor = colorType == null
                ? theme.getPositiveColor()
                : colorType.getColor(theme);

        // Selected and checked states share the selected color; the wildcard entry comes last so
        // it matches only otherwise.
        setTextColor(new ColorStateList(
                new int[][] { {android.R.attr.state_selected}, {android.R.attr.state_checked}, StateSet.WILD_CARD },
                new int[] {
                        selectedTextColor,
                        selectedTextColor,
                        normalTextColor
                }));
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Stores the listener so getOnClickListener can return it.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }
}
