/*
 * A button widget that adds on and off labels, a font size (default MEDIUM), a mutable Color and a
 * theme color to AbstractButton. copy, equals, hashCode and the parcel cover all five fields.
 * isChanged reports any non-default font size, any label, or a theme color whose light and dark
 * values differ. setProperty handles the two labels and COLOR, whose parsed value becomes an
 * opaque widget color while the raw string goes to both theme variants. After Gson
 * deserialization, postProcessGson guarantees a theme color and seeds an empty one from the widget
 * color.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;

import io.gsonfire.annotations.PostDeserialize;

import java.util.Objects;

public final class Button extends AbstractButton
        implements ColorWidget, FontSizeWidget, ThemeColorWidget {

    private String onLabel;
    private String offLabel;
    private FontSize fontSize = FontSize.MEDIUM;
    /**
     * setColor and copy write into this Color object instead of replacing it, though the Parcel
     * constructor assigns a new one.
     */
    private Color color = new Color();
    private ThemeColor themeColor = new ThemeColor();

    public Button() {
        super(WidgetType.BUTTON);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof Button) {
            Button button = (Button) fromWidget;
            onLabel = button.onLabel;
            offLabel = button.offLabel;
            fontSize = button.fontSize;
            // This copies the int value into this widget's own Color, so the two buttons do not
            // share a Color instance.
            color.set(button.getColor());
            this.themeColor = ThemeColor.clone(button.themeColor);
        }
    }

    public String getOnLabel() {
        return onLabel;
    }

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    public String getOffLabel() {
        return offLabel;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
    }

    public Color color() {
        return color;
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
    public void setColor(int c) {
        this.color.set(c);
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public ThemeColor getThemeColor() {
        return this.themeColor;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Button is final, so comparing against Button.class matches only Button instances.
        if (o == null || Button.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Button button = (Button) o;
        return Objects.equals(onLabel, button.onLabel) &&
                Objects.equals(offLabel, button.offLabel) &&
                fontSize == button.fontSize &&
                Objects.equals(color, button.color) &&
                Objects.equals(themeColor, button.themeColor);
    }

    @Override
    public int hashCode() {
        // Each field is mixed in with factor 31 on top of the superclass hash, and null fields
        // contribute 0. Keep this list in step with equals whenever fields change.
        int result = super.hashCode();
        result = 31 * result + (onLabel != null ? onLabel.hashCode() : 0);
        result = 31 * result + (offLabel != null ? offLabel.hashCode() : 0);
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isChanged() {
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty label does not count as a
        // change.
        if (!TextUtils.isEmpty(onLabel) || !TextUtils.isEmpty(offLabel)) {
            return true;
        }
        // a theme color whose light and dark values differ counts as a change
        if (themeColor != null && !themeColor.isEmpty() && !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
            return true;
        }
        return super.isChanged();
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // A missing theme color is replaced and an empty one is seeded from the widget color, so
        // setProperty can call themeColor without a null check. @Keep protects this
        // reflection-called hook from shrinking.
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case ON_LABEL:
                this.onLabel = value;
                return true;
            case OFF_LABEL:
                this.offLabel = value;
                return true;
            case COLOR:
                // An unparseable value keeps the current color and the theme color.
                int newColor = getColor();
                boolean replaced;
                try {
                    newColor = android.graphics.Color.parseColor(value);
                    replaced = true;
                } catch (IllegalArgumentException e) {
                    replaced = false;
                }
                // For example, "#80FF0000" parses with alpha 128 and is stored as 0xFFFF0000,
                // while the theme color keeps the raw string.
                if (replaced && android.graphics.Color.alpha(newColor) < 255) {
                    newColor = ColorUtils.setAlphaComponent(newColor, 255);
                }
                setColor(newColor);
                if (replaced) {
                    themeColor.setLight(value);
                    themeColor.setDark(value);
                }
                // Every handled case returns true; all other properties go to AbstractButton.
                return true;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(onLabel);
        parcel.writeString(offLabel);
        // FontSize travels as its ordinal, or -1 for null, so the constructor's
        // FontSize.values()[i] depends on the enum's declaration order being the same on both
        // sides.
        parcel.writeInt(fontSize == null ? -1 : fontSize.ordinal());
        parcel.writeParcelable(color, i);
        parcel.writeParcelable(themeColor, i);
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the superclass data.
     */
    private Button(Parcel src) {
        super(src);
        this.onLabel = src.readString();
        this.offLabel = src.readString();
        int i = src.readInt();
        this.fontSize = i == -1 ? null : FontSize.values()[i];
        this.color = src.readParcelable(Color.class.getClassLoader());
        this.themeColor = src.readParcelable(ThemeColor.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the hook Android uses to rebuild a Button from a Parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
        @Override public Button createFromParcel(Parcel src) {
            return new Button(src);
        }
        @Override public Button[] newArray(int size) {
            return new Button[size];
        }
    };

}
