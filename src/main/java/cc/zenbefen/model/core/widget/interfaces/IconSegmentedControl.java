/*
 * Segmented control that shows icons and keeps a theme color alongside the inherited plain color.
 * init starts it with MIN_COUNT empty icon slots, and isChanged flags more icons than that. After
 * Gson deserialization, postProcessGson makes sure a ThemeColor exists and seeds an empty one from
 * getColor(). copy clones the icon array and the theme color, and the parcel carries both after
 * the superclass state.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import java.util.Arrays;

import io.gsonfire.annotations.PostDeserialize;
import org.apache.commons.lang3.ArrayUtils;

public class IconSegmentedControl extends ColorOnePinWidget implements ThemeColorWidget {

    /**
     * Bounds on the segment count; init uses MIN_COUNT, and isChanged uses it as the threshold.
     */
    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 5;

    private String[] icons;

    private ThemeColor themeColor = new ThemeColor();

    public IconSegmentedControl() {
        super(WidgetType.ICON_SEGMENTED_CONTROL);
    }

    @Override
    public void init() {
        super.init();
        // Two null entries, so init gives icons.length == 2, which isChanged treats as the
        // default.
        this.icons = new String[MIN_COUNT];
    }

    @Override
    public boolean isChanged() {
        // More than two icons counts as changed. A null array, which the no-arg constructor leaves
        // until init(), counts as the default.
        if (icons != null && icons.length > MIN_COUNT) {
            return true;
        }
        return super.isChanged();
    }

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
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof IconSegmentedControl) {
            IconSegmentedControl that = (IconSegmentedControl) widget;
            // ArrayUtils.clone returns null for a null array and otherwise a shallow copy, so the
            // two controls don't share one array.
            this.icons = ArrayUtils.clone(that.icons);
            this.themeColor = ThemeColor.clone(that.themeColor);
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
        IconSegmentedControl that = (IconSegmentedControl) o;
        // Icons compare element by element, so the same icons held in different array instances
        // are equal.
        return Arrays.equals(this.icons, that.icons)
                && Objects.equals(this.themeColor, that.themeColor);
    }

    public String[] getIcons() {
        return icons;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    /**
     * Keeps the caller's array reference instead of copying it.
     */
    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringArray and createStringArray keep a null array as null; the write order must
        // match the parcel constructor's reads.
        dest.writeStringArray(this.icons);
        dest.writeParcelable(this.themeColor, flags);
    }

    protected IconSegmentedControl(Parcel in) {
        super(in);
        this.icons = in.createStringArray();
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    public static final Parcelable.Creator<IconSegmentedControl> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public IconSegmentedControl createFromParcel(Parcel source) {
                    return new IconSegmentedControl(source);
                }

                @Override
                public IconSegmentedControl[] newArray(int size) {
                    return new IconSegmentedControl[size];
                }
            };
}
