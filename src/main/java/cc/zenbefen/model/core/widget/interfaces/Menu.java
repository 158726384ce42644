/*
 * Models a menu widget on one pin: a list of labels, an optional hint, font size, text alignment,
 * an icon color, optional interaction analytics and light/dark theme variants for both the main
 * color and the icon color. A menu is filled in one of three ways: from JSON through Gson, after
 * which postProcessGson seeds any empty theme color from the plain color; from another widget
 * through copy; or from a Parcel through CREATOR. setProperty turns string messages into a label
 * array or a color and hands every other property to ColorOnePinWidget. A field added here needs
 * matching steps in copy, in writeToParcel and the Parcel constructor (in the same order), and in
 * equals and hashCode.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import io.gsonfire.annotations.PostDeserialize;

public class Menu extends ColorOnePinWidget
        implements FontSizeWidget, InteractionAnalyticsWidget, HasThemeSettings {

    /**
     * Label count a fresh menu starts with; isChanged treats exactly this many empty labels as the
     * default state.
     */
    public static final int MIN_COUNT = 2;

    public static final String DEFAULT_HINT = "Choose...";

    // also read from the older "textAlignment" key
    @SerializedName(value = "alignment", alternate = "textAlignment")
    private TextAlignment textAlignment = TextAlignment.LEFT;

    /**
     * Null or empty both count as "no hint" in isChanged.
     */
    private String hint;

    /**
     * May be null after deserialization; getLabels swaps null for an empty array the first time it
     * is read.
     */
    private String[] labels;

    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * Mutable holder that copy and setIconColor write into in place; only the Parcel constructor
     * replaces the instance.
     */
    private Color iconColor = new Color();

    private WidgetAnalytics.InteractionAnalytics analytics;

    /**
     * Light and dark variants of the main color; postProcessGson fills it from getColor when the
     * JSON left it missing or empty.
     */
    private ThemeColor themeColor = new ThemeColor();

    private ThemeColor themeIconColor = new ThemeColor();

    public Menu() {
        super(WidgetType.MENU);
    }

    @Override
    public void init() {
        super.init();
        // Empty strings rather than nulls, so the TextUtils.isEmpty checks in isChanged see the
        // default state straight after init.
        this.labels = new String[]{"", ""};
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof Menu) {
            Menu menu = (Menu) fromWidget;
            // ArrayUtils.clone returns null for a null array, so a source without labels copies as
            // null rather than failing.
            this.labels = ArrayUtils.clone(menu.labels);
            this.hint = menu.hint;
            this.fontSize = menu.fontSize;
            // Writes into this menu's own Color instead of taking over the source's object.
            this.iconColor.set(menu.iconColor);
            this.textAlignment = menu.textAlignment;
            if (menu.analytics == null) {
                this.analytics = null;
            } else {
                // A new analytics object built from enabled and title, so the two widgets never
                // share one instance.
                this.analytics = new WidgetAnalytics.InteractionAnalytics(menu.analytics.getEnabled(),
                        menu.analytics.getTitle());
            }
            this.themeColor = ThemeColor.clone(menu.themeColor);
            this.themeIconColor = ThemeColor.clone(menu.themeIconColor);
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
    public WidgetAnalytics.InteractionAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.InteractionAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String newValue) {
        if (property == WidgetProperty.LABELS) {
            // The split result replaces the labels even when it has no entries; SegmentedControl
            // rejects that case instead.
            this.labels = HardwareMessage.split(newValue);
            return true;
        } else if (property == WidgetProperty.COLOR) {
            // Starts from the current color, so a string that fails to parse leaves setColor with
            // the value it already had.
            int color = getColor();
            boolean hasColor = false;
            try {
                color = android.graphics.Color.parseColor(newValue);
                hasColor = true;
            } catch (IllegalArgumentException ignored) {
            }

            // Translucent input is forced opaque: "#80FF0000" parses with alpha 0x80 and is stored
            // as 0xFFFF0000.
            if (hasColor && android.graphics.Color.alpha(color) < 255) {
                color = ColorUtils.setAlphaComponent(color, 255);
            }

            // Runs even when parsing failed, re-applying the previous color.
            setColor(color);
            // Both theme variants get the string only when it parsed; the call still reports
            // success.
            if (hasColor) {
                this.themeColor.setLight(newValue);
                this.themeColor.setDark(newValue);
            }
            return true;
        }
        // Any other property goes to ColorOnePinWidget.
        return super.setProperty(property, newValue);
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (this.themeColor == null) {
            this.themeColor = new ThemeColor();
        }
        if (this.themeColor.isEmpty()) {
            this.themeColor.setColor(getColor());
        }

        if (this.themeIconColor == null) {
            this.themeIconColor = new ThemeColor();
        }
        if (this.themeIconColor.isEmpty()) {
            this.themeIconColor.setColor(getIconColor());
        }
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Never returns null. Unlike SegmentedControl it does not pad the array to MIN_COUNT, so an
     * empty array stays empty.
     */
    public String[] getLabels() {
        if (labels == null) {
            this.labels = new String[0];
        }
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    /**
     * Returns the live holder, so changes made through it alter this menu's icon color directly.
     */
    public Color iconColor() {
        return iconColor;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public void setIconColor(int color) {
        this.iconColor.set(color);
    }

    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public ThemeColor getThemeIconColor() {
        return themeIconColor;
    }

    public void setThemeIconColor(ThemeColor themeIconColor) {
        this.themeIconColor = themeIconColor;
    }

    @Override
    public boolean isChanged() {
        // The default state is: no hint, MEDIUM font, LEFT alignment and exactly two empty labels.
        // Any difference there reports a change at once; for example labels {"", "Off"} return
        // true. Only inside that state do theme colors and the parent class decide.
        if (TextUtils.isEmpty(this.hint)
                && this.fontSize == FontSize.MEDIUM && this.textAlignment == TextAlignment.LEFT
                && labels != null
                && labels.length == MIN_COUNT
                && TextUtils.isEmpty(this.labels[0])
                && TextUtils.isEmpty(this.labels[1])) {
            // setProperty COLOR stores the same string as light and dark, so a theme color counts
            // as a change only when its two variants differ.
            if (this.themeColor != null && !this.themeColor.isEmpty()
                    && !Objects.equals(this.themeColor.getLight(), this.themeColor.getDark())) {
                return true;
            }
            if (this.themeIconColor != null && !this.themeIconColor.isEmpty()
                    && !Objects.equals(this.themeIconColor.getLight(), this.themeIconColor.getDark())) {
                return true;
            }
            return super.isChanged();
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Menu menu = (Menu) o;
        // Runs after the exact-class and parent checks; labels are compared entry by entry through
        // Arrays.equals.
        return !(!Objects.equals(hint, menu.hint)
                || !Arrays.equals(labels, menu.labels)
                || textAlignment != menu.textAlignment
                || fontSize != menu.fontSize
                || !Objects.equals(iconColor, menu.iconColor)
                || !Objects.equals(analytics, menu.analytics)
                || !Objects.equals(themeColor, menu.themeColor)
                || !Objects.equals(themeIconColor, menu.themeIconColor));
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal menus hash equally; Arrays.hashCode
        // gives 0 for null labels.
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(labels);
        result = 31 * result + (textAlignment != null ? textAlignment.hashCode() : 0);
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (iconColor != null ? iconColor.hashCode() : 0);
        result = 31 * result + (analytics != null ? analytics.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        result = 31 * result + (themeIconColor != null ? themeIconColor.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this order. Enums are written
        // as ordinals, with -1 standing for null.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeStringArray(this.labels);
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.iconColor, flags);
        dest.writeParcelable(this.analytics, flags);
        dest.writeParcelable(this.themeColor, flags);
        dest.writeParcelable(this.themeIconColor, flags);
    }

    private Menu(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.labels = in.createStringArray();
        int tmpTextAlignment = in.readInt();
        // -1 maps back to null. Any other value indexes values(), so the enum order must be the
        // same on the writing side and the reading side.
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        // Replaces the default Color instance with the one read; this is null when null was
        // written.
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.analytics = in.readParcelable(
                WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeIconColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Required by Parcelable to rebuild menus; it goes through the private Parcel constructor.
     */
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
