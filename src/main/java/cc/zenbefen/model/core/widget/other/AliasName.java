/*
 * AliasName is a one-pin widget that shows alias text with a font size, alignment, value
 * formatting, view or edit mode, and a light/dark theme color. In the Parcel, each enum is stored
 * as its ordinal, with -1 for null. A Gson post-deserialize hook makes sure themeColor exists and
 * seeds it from the widget color. setProperty accepts formatting strings and color strings; a
 * color is forced fully opaque and copied into both theme shades. isChanged reports whether any
 * field differs from its default.
 */
package cc.zenbefen.model.core.widget.other;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorRangedOnePinWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.ValueFormattingWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;

public class AliasName extends ColorRangedOnePinWidget implements ValueFormattingWidget, FontSizeWidget, ThemeColorWidget {
    private FontSize fontSize = FontSize.MEDIUM;
    private TextAlignment textAlignment = TextAlignment.LEFT;
    private String valueFormatting;
    /**
     * This can become null through the Parcel or setMode, and getMode repairs it.
     */
    private AliasMode mode = AliasMode.VIEW;
    private ThemeColor themeColor = new ThemeColor();

    public AliasName() {
        super(WidgetType.ALIAS_NAME);
    }

    /**
     * Reads in the same order writeToParcel writes. Because enums are stored by ordinal,
     * reordering the constants of FontSize, TextAlignment or AliasMode changes how stored values
     * are read.
     */
    protected AliasName(Parcel in) {
        super(in);
        int fontSizeId = in.readInt();
        fontSize = fontSizeId == -1 ? null : FontSize.values()[fontSizeId];

        int textAlignmentId = in.readInt();
        textAlignment = textAlignmentId == -1 ? null : TextAlignment.values()[textAlignmentId];

        int modeId = in.readInt();
        mode = modeId == -1 ? null : AliasMode.values()[modeId];

        valueFormatting = in.readString();
        themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Runs after Gson fills the object. A missing themeColor is created, and an empty one is
     * seeded with the widget's current color, so JSON without a theme color keeps that color.
     */
    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    /**
     * For COLOR, the string is parsed with android.graphics.Color.parseColor and any alpha below
     * 255 is replaced by 255, for example "#80FF0000" becomes 0xFFFF0000. The theme's light and
     * dark values receive the raw string. If parsing fails, the current color is set again, the
     * theme is unchanged, and true is still returned. All other properties go to the superclass.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.VALUE_FORMATTING) {
            this.valueFormatting = value;
            return true;
        } else if (property == WidgetProperty.COLOR) {
            int color = getColor();
            try {
                color = Color.parseColor(value);
                if (Color.alpha(color) < 255) {
                    color = ColorUtils.setAlphaComponent(color, 255);
                }
                themeColor.setLight(value);
                themeColor.setDark(value);
            } catch (IllegalArgumentException e) {
                // keep the current color and theme when the value can't be parsed
            }
            setColor(color);

            return true;
        }
        return super.setProperty(property, value);
    }

    @Override
    public boolean isPinTransparent() {
        return true;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof AliasName) {
            AliasName that = (AliasName) widget;
            this.fontSize = that.fontSize;
            this.textAlignment = that.textAlignment;
            this.valueFormatting = that.valueFormatting;
            this.mode = that.mode;
            // The theme color is cloned so the two widgets don't share it. The other fields are
            // enums or a String.
            this.themeColor = ThemeColor.clone(that.themeColor);
        }
    }

    public void setMode(AliasMode mode) {
        this.mode = mode;
    }

    /**
     * A null mode is replaced with VIEW and stored.
     */
    public AliasMode getMode() {
        if (mode == null) {
            mode = AliasMode.VIEW;
        }
        return mode;
    }

    public enum AliasMode {
        VIEW,
        EDIT
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AliasName aliasName = (AliasName) o;

        return
                fontSize == aliasName.fontSize &&
                        textAlignment == aliasName.textAlignment &&
                        mode == aliasName.mode &&
                        Objects.equals(valueFormatting, aliasName.valueFormatting) &&
                        Objects.equals(themeColor, aliasName.themeColor);
    }

    @Override
    public String toString() {
        return "AliasName{" +
                "fontSize=" + fontSize +
                ", textAlignment=" + textAlignment +
                ", mode=" + mode +
                ", valueFormatting='" + valueFormatting + '\'' +
                "} " + super.toString();
    }

    /**
     * The defaults are MEDIUM font, LEFT alignment, no formatting, VIEW or null mode, and a theme
     * color that is empty or has equal light and dark values. For example, a color set through
     * setProperty writes the same string to both shades, so by itself it doesn't count as changed
     * here.
     */
    @Override
    public boolean isChanged() {
        if (fontSize != FontSize.MEDIUM
                || textAlignment != TextAlignment.LEFT
                || !TextUtils.isEmpty(valueFormatting)) {
            return true;
        }

        if (mode != null) {
            if (mode != AliasMode.VIEW) {
                return true;
            }
        }
        if (themeColor != null) {
            if (!themeColor.isEmpty() && !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
                return true;
            }
        }

        return super.isChanged();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fontSize == null ? -1 : fontSize.ordinal());
        dest.writeInt(textAlignment == null ? -1 : textAlignment.ordinal());
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeString(valueFormatting);
        dest.writeParcelable(themeColor, flags);
    }

    /**
     * Combines, with multiplier 31, the same five fields that equals compares, treating null as 0,
     * so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (textAlignment != null ? textAlignment.hashCode() : 0);
        result = 31 * result + (valueFormatting != null ? valueFormatting.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<AliasName> CREATOR = new Parcelable.Creator<AliasName>() {
        @Override
        public AliasName createFromParcel(Parcel in) {
            return new AliasName(in);
        }

        @Override
        public AliasName[] newArray(int size) {
            return new AliasName[size];
        }
    };


    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    /**
     * Stored as given and may be null. isChanged and hashCode both allow a null value.
     */
    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

}
