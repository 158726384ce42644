/*
 * Adds level-display settings to a one-pin, color-ranged widget: axis flip, rounded edges, an
 * optional custom background with its own color, and theme colors for the main and background
 * colors. The three boolean flags drive isChanged. copy, equals and the Parcel pair carry all six
 * fields after the superclass has handled its own. postProcessGson runs after Gson reads the
 * object and makes sure both theme colors exist, seeding empty ones from the widget color and the
 * custom background color. setProperty handles BACKGROUND_COLOR strings by updating only the
 * background theme color.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorRangedOnePinWidget;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;
import io.gsonfire.annotations.PostDeserialize;

public abstract class AbstractLevelDisplay extends ColorRangedOnePinWidget
        implements HasThemeSettings {

    /**
     * Left out of Gson output whenever ExcludeFalseBooleanStrategy decides to exclude it, and the
     * two flags below work the same way.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isAxisFlipOn;

    /**
     * Whether the edges are rounded
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isRoundedEdges;

    /**
     * Indicates if widget should have custom background color
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isCustomBackground;

    /**
     * copy and setCustomBackgroundColor write into this holder with set rather than replacing it;
     * only the Parcel constructor swaps in a new instance.
     */
    private Color customBackgroundColor = new Color();

    private ThemeColor themeColor = new ThemeColor();
    private ThemeColor themeCustomBackgroundColor = new ThemeColor();

    protected AbstractLevelDisplay(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof AbstractLevelDisplay) {
            AbstractLevelDisplay levelDisplay = (AbstractLevelDisplay) widget;
            this.isAxisFlipOn = levelDisplay.isAxisFlipOn;
            this.isRoundedEdges = levelDisplay.isRoundedEdges;
            this.isCustomBackground = levelDisplay.isCustomBackground;
            // Copies the value into this widget's own Color object, so the two widgets never share
            // it.
            this.customBackgroundColor.set(levelDisplay.customBackgroundColor);
            // The theme colors are cloned for the same reason: edits to one widget must not affect
            // the other.
            this.themeColor = ThemeColor.clone(levelDisplay.themeColor);
            this.themeCustomBackgroundColor = ThemeColor.clone(levelDisplay.themeCustomBackgroundColor);
        }
    }

    public Color customBackgroundColor() {
        return customBackgroundColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AbstractLevelDisplay that = (AbstractLevelDisplay) o;

        // All six fields must match, and the custom background color is compared by its int value
        // rather than by Color.equals.
        return isAxisFlipOn == that.isAxisFlipOn &&
                isRoundedEdges == that.isRoundedEdges &&
                isCustomBackground == that.isCustomBackground &&
                customBackgroundColor.getInt() == that.customBackgroundColor.getInt() &&
                Objects.equals(themeColor, that.themeColor) &&
                Objects.equals(themeCustomBackgroundColor, that.themeCustomBackgroundColor);
    }

    public int getCustomBackgroundColor() {
        return customBackgroundColor.getInt();
    }

    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public ThemeColor getThemeCustomBackgroundColor() {
        return themeCustomBackgroundColor;
    }

    public boolean isAxisFlipOn() {
        return isAxisFlipOn;
    }

    @Override
    public boolean isChanged() {
        // Any one of the three flags being on marks the display as changed; the theme colors and
        // the custom background color play no part here.
        if (isAxisFlipOn || isRoundedEdges || isCustomBackground) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isCustomBackground() {
        return isCustomBackground;
    }

    public boolean isRoundedEdges() {
        return isRoundedEdges;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // Restores non-null theme colors after deserialization, because setProperty and the
        // getters' callers expect them to be present.
        if (this.themeColor == null) {
            this.themeColor = new ThemeColor();
        }
        if (this.themeColor.isEmpty()) {
            this.themeColor.setColor(getColor());
        }
        if (this.themeCustomBackgroundColor == null) {
            this.themeCustomBackgroundColor = new ThemeColor();
        }
        if (this.themeCustomBackgroundColor.isEmpty()) {
            // The background theme is seeded from customBackgroundColor, which starts out as a
            // fresh Color unless the JSON supplied one.
            this.themeCustomBackgroundColor.setColor(customBackgroundColor.getInt());
        }
    }

    public void setAxisFlipOn(boolean axisFlipOn) {
        isAxisFlipOn = axisFlipOn;
    }

    public void setCustomBackground(boolean customBackground) {
        isCustomBackground = customBackground;
    }

    /**
     * Changes only the plain Color; themeCustomBackgroundColor is not updated.
     */
    public void setCustomBackgroundColor(int customBackgroundColor) {
        this.customBackgroundColor.set(customBackgroundColor);
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.BACKGROUND_COLOR) {
            // Unlike the gauge's COLOR handling, a string that fails to parse leaves everything
            // unchanged and makes the method return false.
            boolean canParse = true;
            int color;
            try {
                color = android.graphics.Color.parseColor(propertyValue);
            } catch (IllegalArgumentException ex) {
                color = themeCustomBackgroundColor.getColor();
                canParse = false;
            }
            if (canParse) {
                if (android.graphics.Color.alpha(color) < 0xFF) {
                    //a translucent parsed color is made fully opaque
                    color = ColorUtils.setAlphaComponent(color, 0xFF);
                }
                // Only the background theme color changes; for example, "#80FF0000" is stored as
                // 0xFFFF0000, while customBackgroundColor and isCustomBackground stay as they
                // were.
                themeCustomBackgroundColor.setColor(color);
            }
            return canParse;
        }
        return super.setProperty(property, propertyValue);
    }

    public void setRoundedEdges(boolean roundedEdges) {
        isRoundedEdges = roundedEdges;
    }

    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public void setThemeCustomBackgroundColor(ThemeColor themeCustomBackgroundColor) {
        this.themeCustomBackgroundColor = themeCustomBackgroundColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans go through ParcelUtils, and the Parcel constructor must read them back with the
        // same helpers in the same order.
        ParcelUtils.writeBoolean(dest, this.isAxisFlipOn);
        ParcelUtils.writeBoolean(dest, this.isRoundedEdges);
        ParcelUtils.writeBoolean(dest, this.isCustomBackground);
        dest.writeParcelable(this.customBackgroundColor, flags);
        dest.writeParcelable(this.themeColor, flags);
        dest.writeParcelable(this.themeCustomBackgroundColor, flags);
    }

    protected AbstractLevelDisplay(Parcel in) {
        // Order must mirror writeToParcel: superclass data, the three flags, the background color,
        // the theme color, then the background theme color.
        super(in);
        this.isAxisFlipOn = ParcelUtils.readBoolean(in);
        this.isRoundedEdges = ParcelUtils.readBoolean(in);
        this.isCustomBackground = ParcelUtils.readBoolean(in);
        // Replaces the Color created by the field initializer with the unparcelled instance.
        this.customBackgroundColor = in.readParcelable(Color.class.getClassLoader());
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeCustomBackgroundColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

}
