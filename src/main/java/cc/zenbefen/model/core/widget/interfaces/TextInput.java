/*
 * Models a text-entry widget that adds a hint, a length limit, a font size and a light/dark theme
 * color to a single-pin colored widget. setProperty handles a color given as a string, setting
 * both the plain color and the theme when it parses. isChanged tests hint, limit and theme against
 * their defaults and then defers to the base class. Gson deserialization ends in postProcessGson,
 * which seeds an empty theme from the plain color. Parcel writing and reading must keep the same
 * field order after the base class's.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;

public class TextInput extends ColorOnePinWidget implements FontSizeWidget, ThemeColorWidget {

    private String hint;
    /**
     * The default 5 is also the baseline isChanged uses, so both must change together.
     */
    private int limit = 5;
    /**
     * isChanged here does not compare the font size itself.
     */
    private FontSize fontSize = FontSize.MEDIUM;
    private ThemeColor themeColor = new ThemeColor();

    public TextInput() {
        super(WidgetType.TEXT_INPUT);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof TextInput) {
            TextInput that = (TextInput) w;
            this.hint = that.hint;
            this.limit = that.limit;
            this.fontSize = that.fontSize;
            // Takes the source theme through ThemeColor.clone rather than reusing its reference.
            this.themeColor = ThemeColor.clone(that.themeColor);
        }
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.COLOR) {
            int parsedColor;
            boolean success;
            try {
                parsedColor = Color.parseColor(value);
                success = true;
            } catch (IllegalArgumentException ex) {
                // unparsable value keeps the current color
                parsedColor = getColor();
                success = false;
            }

            // a parsed translucent color is made fully opaque
            int alpha = (success && Color.alpha(parsedColor) < 255) ? 255 : Color.alpha(parsedColor);

            // For "#80FF0000" the parse succeeds with alpha 128, which is raised to 255, giving
            // 0xFFFF0000; on a failed parse the current color keeps its own alpha.
            setColor(ColorUtils.setAlphaComponent((parsedColor), alpha));
            // The theme receives the string only when it parsed.
            if (success) {
                // Light and dark get the same string, which isChanged's theme check treats as a
                // plain color rather than an edit.
                themeColor.setLight(value);
                themeColor.setDark(value);
            }
            return true;
        }
        // Every other property is left to ColorOnePinWidget.
        return super.setProperty(property, value);
    }

    @Override
    public boolean isChanged() {
        // Any non-empty hint counts as an edit, while both null and "" count as the default.
        if (!TextUtils.isEmpty(hint)) {
            return true;
        }

        if (limit != 5) {
            return true;
        }

        // Only a theme whose light and dark values differ marks the widget changed here; other
        // cases fall through to the base check.
        if (themeColor != null &&
                !themeColor.isEmpty() &&
                !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
            return true;
        }
        return super.isChanged();
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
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
        final TextInput textInput = (TextInput) o;
        if (limit != textInput.limit) {
            return false;
        }
        if (!Objects.equals(hint, textInput.hint)) {
            return false;
        }
        if (fontSize != textInput.fontSize) {
            return false;
        }
        return Objects.equals(themeColor, textInput.themeColor);
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 at each step over the same four fields equals checks, after the base
        // hash.
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + limit;
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // Covers JSON with a missing or empty theme by creating one and filling it from the plain
        // color.
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must mirror the TextInput(Parcel) constructor, including
        // the -1 used for a null font size.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeInt(this.limit);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.themeColor, flags);
    }

    protected TextInput(Parcel in) {
        // Reads base state, then hint, limit, font size ordinal and theme, in the order
        // writeToParcel wrote them.
        super(in);
        this.hint = in.readString();
        this.limit = in.readInt();
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild TextInput objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<TextInput> CREATOR = new Parcelable.Creator<TextInput>() {
        @Override
        public TextInput createFromParcel(Parcel source) {
            return new TextInput(source);
        }

        @Override
        public TextInput[] newArray(int size) {
            return new TextInput[size];
        }
    };
}
