/*
 * Models a drop-down menu widget on one pin with a list of labels, an optional hint, a font size,
 * a text alignment and a separate icon color, on top of the color and pin state of
 * ColorOnePinWidget. Labels arrive either through setLabels or as one string in setProperty, which
 * splits it with HardwareMessage.split. isChanged measures every field against the defaults from
 * the field initializers and init, so those defaults and that check must change together.
 * writeToParcel and the Parcel constructor share one field order, and enums travel as ordinals,
 * with -1 for null.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

import json.SerializedKey;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.a_2;

public class Menu extends ColorOnePinWidget implements FontSizeWidget {

    public static final int MIN_COUNT = 2;

    public static final String DEFAULT_HINT = "Choose...";

    /**
     * Read under the key alignment, with textAlignment also accepted as an alternate key.
     */
    @SerializedKey(value = "alignment", alternate = {"textAlignment"})
    private TextAlignment textAlignment = TextAlignment.LEFT;

    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * copy and setIconColor update this object through set and keep the same instance; only the
     * Parcel constructor swaps in the Color it reads.
     */
    private Color iconColor = new Color();

    /**
     * Null and empty both mean no hint, and isChanged treats either as the default.
     */
    private String hint;

    private String[] labels;

    public Menu() {
        super(WidgetType.MENU);
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof Menu) {
            Menu menu = (Menu) newWidget;
            labels = a_2.j(menu.labels);
            hint = menu.hint;
            fontSize = menu.fontSize;
            // Keeps this widget's own Color object and passes the source's Color to set, so the
            // two widgets do not share the field reference.
            iconColor.set(menu.iconColor);
            textAlignment = menu.textAlignment;
        }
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

        Menu menu = (Menu) o;

        // Equal only when hint, labels, alignment, font size and icon color all match;
        // Arrays.equals compares labels element by element and treats two null arrays as equal.
        return !(!Objects.equals(hint, menu.hint) || !Arrays.equals(labels, menu.labels)
                || textAlignment != menu.textAlignment || fontSize != menu.fontSize
                || !Objects.equals(iconColor, menu.iconColor));

    }

    @Override
    public void init() {
        super.init();
        // Two empty labels, which is exactly the state isChanged treats as unchanged.
        labels = new String[]{"", ""};
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Light themes give the menu the dark color and dark themes give it the light one; the
        // icon color instead comes from the widget type's default for the theme.
        setColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        iconColor.set(getType().getDefaultColor(theme));
    }

    @Override
    public boolean isChanged() {
        if (!TextUtils.isEmpty(hint) || fontSize != FontSize.MEDIUM
                || textAlignment != TextAlignment.LEFT) {
            return true;
        }
        // getLabels turns a null array into an empty one, and short-circuiting means any length
        // other than MIN_COUNT returns true before labels[0] is read. Example: {"", ""} falls
        // through to the parent, {"", "Off"} is changed, and {"a", "b", "c"} is changed.
        String[] labels = getLabels();
        return labels.length != MIN_COUNT || !TextUtils.isEmpty(labels[0]) || !TextUtils.isEmpty(labels[1]) || super.isChanged();
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String[] getLabels() {
        // A null array is replaced by an empty one and stored, so later calls return that same
        // instance.
        if (labels == null) {
            labels = new String[0];
        }
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.LABELS) {
            // The split result is stored as it is, with no minimum length check, and the property
            // is always reported as handled.
            this.labels = HardwareMessage.split(propertyValue);
            return true;
        } else {
            return super.setProperty(property, propertyValue);
        }
    }

    //------------------ Parcelable


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeStringArray(this.labels);
        // Null enums are written as -1 and other values as their ordinal, so reordering the
        // TextAlignment or FontSize constants changes how stored parcels are read back.
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.iconColor, flags);
    }

    protected Menu(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.labels = in.createStringArray();
        int tmpTextAlignment = in.readInt();
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        // This is the last read and matches the last write; every read here must mirror the order
        // in writeToParcel.
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
    }

    public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel source) {
            return new Menu(source);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
