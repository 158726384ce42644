/*
 * Shows a square "T" label whose text switches between the theme's light and dark colors on each
 * click, over a palette color background. applyTheme supplies lightColor and darkColor, and
 * textLight picks which one is shown. If a switch would give the text the same color as the
 * background, toggleColor looks for another color in the linked ColorButton's palette through
 * findFreeColor and moves both this view and the linked button to it. That case can only be
 * resolved after setButton has been called.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cc.zenbefen.themes.AppTheme;

import f7.ThemeAware;
import f7.ThemeManager;

import g7.Palette;

public class TextColorButton extends AppCompatTextView implements ThemeAware {

    /**
     * Name of the last applied theme; applyTheme skips work while it matches, and the initial null
     * lets the first call through.
     */
    private String themeName;
    private int lightColor = -1;
    private int darkColor = -16777216;
    private boolean textLight = true;

    /**
     * Set through setButton; its palette and color are used only to resolve a text/background
     * collision in toggleColor.
     */
    private ColorButton linkedButton;
    private ColorBackgroundDrawable backgroundDrawable;
    /**
     * Current background color, kept so toggleColor can compare it with the text color it is about
     * to show.
     */
    private int color = -1;

    public TextColorButton(Context context) {
        super(context);
        init(context);
    }

    public TextColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Walks the palette until a background color differs from the current text color
    private int findFreeColor(ColorButton colorButton) {
        Palette palette = colorButton.getPalette();
        // Each step compares against the color the text will switch to (dark while textLight is
        // true, light otherwise), not the one shown now, and a match is also applied here through
        // setColor. After getColorsCount() advances without a match, the last advanced color is
        // returned without being applied.
        int testColor = color;
        int step = 0;
        do {
            if (textLight && darkColor != testColor) {
                setColor(testColor);
                return testColor;
            } else if (!textLight && lightColor != testColor) {
                setColor(testColor);
                return testColor;
            }
            testColor = palette.getNextColor(testColor);
            step++;
        } while (step < palette.getColorsCount());

        return testColor;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // An unchanged name means nothing to do; textLight is kept across themes and only the two
        // colors are replaced.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }

        themeName = appTheme.getName();
        this.lightColor = appTheme.getLightColor();
        this.darkColor = appTheme.getDarkColor();
        setTextColor(textLight ? lightColor : darkColor);
    }

    void setButton(ColorButton button) {
        this.linkedButton = button;
    }

    public void init(Context context) {
        // backgroundDrawable must exist before any setColor call, which writes through to it.
        backgroundDrawable = new ColorBackgroundDrawable();
        setBackground(backgroundDrawable);

        setPaddingRelative(0, 0, 0, 0);
        setText("T");
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleColor();
            }
        });
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    public int getTextColor() {
        return textLight ? lightColor : darkColor;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isTextLight() {
        return textLight;
    }

    public void toggleColor() {
        // testColor is the color the text switches to. Example: text light and darkColor equal to
        // the background; findFreeColor skips that color and returns the next palette color, then
        // both buttons move to it and the text turns dark. Without a linked button, or when
        // findFreeColor returns testColor itself, the click changes nothing.
        int testColor = textLight ? darkColor : lightColor;
        if (testColor == color) {
            if (linkedButton != null) {
                int freeColor = findFreeColor(linkedButton);
                if (freeColor != testColor) {
                    textLight = !textLight;
                    setTextColor(testColor);
                    setColor(freeColor);
                    linkedButton.setColor(freeColor);
                }
            }
        } else {
            textLight = !textLight;
            setTextColor(testColor);
        }
    }

    public void setColor(int color) {
        this.color = color;
        backgroundDrawable.setColor(color);
    }

    public void setDarkColor(int darkColor) {
        this.darkColor = darkColor;
        if (!textLight) {
            setTextColor(darkColor);
        }
    }

    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        if (textLight) {
            setTextColor(lightColor);
        }
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
        setTextColor(textLight ? lightColor : darkColor);
    }
}
