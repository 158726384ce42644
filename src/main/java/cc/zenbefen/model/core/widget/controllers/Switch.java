/*
 * Models a switch widget with three colors (off background, on background and handle) and a
 * lockSize flag. Each color is held twice, as a plain Color and as a ThemeColor. The int setters
 * keep the two in step, while the ThemeColor setters replace only the theme side. State moves
 * through copy, through a Parcel whose write and read order must match, and through Gson, whose
 * post-deserialize hook fills in theme colors from the plain colors. isChanged adds only lockSize
 * to the superclass check.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;
import io.gsonfire.annotations.ExcludeByValue;
import io.gsonfire.annotations.PostDeserialize;

public class Switch extends AbstractSwitch implements HasThemeSettings {

    /**
     * The plain colors start as their own Color objects so the int setters and copy can write into
     * them; the Parcel constructor replaces them with the objects read back.
     */
    private Color offBackgroundColor = new Color();
    private Color onBackgroundColor = new Color();
    private Color handleColor = new Color();

    /**
     * Written to JSON through gson-fire's ExcludeByValue with ExcludeFalseBooleanStrategy, which
     * decides from the value whether the field is emitted.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean lockSize;

    private ThemeColor themeOffBackgroundColor = new ThemeColor();
    private ThemeColor themeOnBackgroundColor = new ThemeColor();
    private ThemeColor themeHandleColor = new ThemeColor();

    public Switch() {
        super(WidgetType.SWITCH);
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public Color offBackgroundColor() {
        return offBackgroundColor;
    }

    public int getOffBackgroundColor() {
        return offBackgroundColor.getInt();
    }

    public Color onBackgroundColor() {
        return onBackgroundColor;
    }

    public int getOnBackgroundColor() {
        return onBackgroundColor.getInt();
    }

    public Color handleColor() {
        return handleColor;
    }

    public int getHandleColor() {
        return handleColor.getInt();
    }

    /**
     * Each int setter writes the same value to the plain color and its theme counterpart, so both
     * describe the same color afterward.
     */
    public void setOffBackgroundColor(int color) {
        this.offBackgroundColor.set(color);
        this.themeOffBackgroundColor.setColor(color);
    }

    public void setOnBackgroundColor(int color) {
        this.onBackgroundColor.set(color);
        this.themeOnBackgroundColor.setColor(color);
    }

    public void setHandleColor(int color) {
        this.handleColor.set(color);
        this.themeHandleColor.setColor(color);
    }

    public ThemeColor getThemeOffBackgroundColor() {
        return themeOffBackgroundColor;
    }

    /**
     * Replaces only the theme color; the plain offBackgroundColor keeps its old value.
     */
    public void setThemeOffBackgroundColor(ThemeColor themeOffBackgroundColor) {
        this.themeOffBackgroundColor = themeOffBackgroundColor;
    }

    public ThemeColor getThemeOnBackgroundColor() {
        return themeOnBackgroundColor;
    }

    public void setThemeOnBackgroundColor(ThemeColor themeOnBackgroundColor) {
        this.themeOnBackgroundColor = themeOnBackgroundColor;
    }

    public ThemeColor getThemeHandleColor() {
        return themeHandleColor;
    }

    public void setThemeHandleColor(ThemeColor themeHandleColor) {
        this.themeHandleColor = themeHandleColor;
    }

    /**
     * The superclass part is copied first. Switch fields are copied only from another Switch.
     * Plain colors are copied into this switch's own Color objects, and theme colors are cloned,
     * so the two widgets share no color objects afterward.
     */
    @Override
    public void copy(Widget oldWidget) {
        super.copy(oldWidget);
        if (oldWidget instanceof Switch) {
            Switch that = (Switch) oldWidget;
            this.offBackgroundColor.set(that.offBackgroundColor);
            this.onBackgroundColor.set(that.onBackgroundColor);
            this.handleColor.set(that.handleColor);
            this.lockSize = that.lockSize;
            this.themeOffBackgroundColor = ThemeColor.clone(that.themeOffBackgroundColor);
            this.themeOnBackgroundColor = ThemeColor.clone(that.themeOnBackgroundColor);
            this.themeHandleColor = ThemeColor.clone(that.themeHandleColor);
        }
    }

    /**
     * Color choices do not count here: only a set lockSize, or whatever the superclass checks,
     * marks the switch as changed.
     */
    @Override
    public boolean isChanged() {
        if (lockSize) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Switch aSwitch = (Switch) o;

        if (lockSize != aSwitch.lockSize) return false;
        if (!Objects.equals(offBackgroundColor, aSwitch.offBackgroundColor))
            return false;
        if (!Objects.equals(onBackgroundColor, aSwitch.onBackgroundColor))
            return false;
        if (!Objects.equals(handleColor, aSwitch.handleColor))
            return false;
        if (!Objects.equals(themeOffBackgroundColor, aSwitch.themeOffBackgroundColor))
            return false;
        if (!Objects.equals(themeOnBackgroundColor, aSwitch.themeOnBackgroundColor))
            return false;
        return Objects.equals(themeHandleColor, aSwitch.themeHandleColor);
    }

    /**
     * Starts from the superclass hash and mixes in every field that equals compares; lockSize
     * contributes 1 or 0.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash + (offBackgroundColor != null ? offBackgroundColor.hashCode() : 0);
        hash = 31 * hash + (onBackgroundColor != null ? onBackgroundColor.hashCode() : 0);
        hash = 31 * hash + (handleColor != null ? handleColor.hashCode() : 0);
        hash = 31 * hash + (themeOffBackgroundColor != null ? themeOffBackgroundColor.hashCode() : 0);
        hash = 31 * hash + (themeOnBackgroundColor != null ? themeOnBackgroundColor.hashCode() : 0);
        hash = 31 * hash + (themeHandleColor != null ? themeHandleColor.hashCode() : 0);
        hash = 31 * hash + (lockSize ? 1 : 0);
        return hash;
    }

    public static final Parcelable.Creator<Switch> CREATOR = new Parcelable.Creator<Switch>() {
        @Override
        public Switch createFromParcel(Parcel source) {
            return new Switch(source);
        }

        @Override
        public Switch[] newArray(int size) {
            return new Switch[size];
        }
    };

    /**
     * Order: superclass data, lockSize, three plain Colors, then three ThemeColors. The reader
     * must follow the same order. On API 29 (Q) and above, lockSize is written with writeBoolean,
     * and below that as an int 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.lockSize);
        } else {
            dest.writeInt(this.lockSize ? 1 : 0);
        }
        dest.writeParcelable(this.offBackgroundColor, flags);
        dest.writeParcelable(this.onBackgroundColor, flags);
        dest.writeParcelable(this.handleColor, flags);
        dest.writeParcelable(themeOffBackgroundColor, flags);
        dest.writeParcelable(themeOnBackgroundColor, flags);
        dest.writeParcelable(themeHandleColor, flags);
    }

    /**
     * Reads in writeToParcel's order, choosing the lockSize branch by the running SDK level just
     * as the writer does; the int form counts only 1 as true.
     */
    protected Switch(Parcel in) {
        super(in);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.lockSize = in.readBoolean();
        } else {
            this.lockSize = in.readInt() == 1;
        }
        this.offBackgroundColor = in.readParcelable(Color.class.getClassLoader());
        this.onBackgroundColor = in.readParcelable(Color.class.getClassLoader());
        this.handleColor = in.readParcelable(Color.class.getClassLoader());
        this.themeOffBackgroundColor = in.readParcelable(Color.class.getClassLoader());
        this.themeOnBackgroundColor = in.readParcelable(Color.class.getClassLoader());
        this.themeHandleColor = in.readParcelable(Color.class.getClassLoader());
    }

    /**
     * Runs after Gson deserialization. Each missing theme color is created, and each empty one is
     * seeded from its plain color's int, so a switch saved with only plain colors still gets
     * matching theme colors.
     */
    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (this.themeOffBackgroundColor == null) {
            themeOffBackgroundColor = new ThemeColor();
        }
        if (this.themeOffBackgroundColor.isEmpty()) {
            this.themeOffBackgroundColor.setColor(offBackgroundColor.getInt());
        }

        if (this.themeOnBackgroundColor == null) {
            themeOnBackgroundColor = new ThemeColor();
        }
        if (this.themeOnBackgroundColor.isEmpty()) {
            this.themeOnBackgroundColor.setColor(onBackgroundColor.getInt());
        }

        if (this.themeHandleColor == null) {
            themeHandleColor = new ThemeColor();
        }
        if (this.themeHandleColor.isEmpty()) {
            this.themeHandleColor.setColor(handleColor.getInt());
        }
    }

}
