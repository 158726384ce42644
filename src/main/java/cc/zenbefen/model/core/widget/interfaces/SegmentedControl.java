/*
 * Models a segmented control on one pin: an array of segment labels, optional icon names with a
 * flag for showing them, a light/dark theme color and optional interaction analytics. Like the
 * other widgets, it is filled from Gson, where postProcessGson seeds an empty theme color from the
 * plain color, or through copy, or from a Parcel read in writeToParcel's order. setProperty
 * accepts LABELS, ICONS and COLOR messages. It returns false for an empty label or icon list and
 * defers other properties to ColorOnePinWidget. getLabels pads short label arrays on read, so
 * reading can replace state.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;
import app.util2.ParcelUtils;

public class SegmentedControl extends ColorOnePinWidget
        implements InteractionAnalyticsWidget, ThemeColorWidget {

    /**
     * getLabels pads to at least this many slots, and init starts with this many null entries.
     */
    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 5;

    /**
     * Entries may be null; isChanged treats a null entry as default.
     */
    private String[] labels;

    /**
     * Null until set; copy and the Parcel paths keep null as null.
     */
    private String[] icons;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showIcons;

    private ThemeColor themeColor = new ThemeColor();

    private WidgetAnalytics.InteractionAnalytics analytics;

    public SegmentedControl() {
        super(WidgetType.SEGMENTED_CONTROL);
    }

    @Override
    public void init() {
        super.init();
        // Null slots rather than empty strings, because isChanged counts any non-null slot, even
        // "", as a change.
        this.labels = new String[MIN_COUNT];
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof SegmentedControl) {
            SegmentedControl segmentedControl = (SegmentedControl) fromWidget;
            this.labels = ArrayUtils.clone(segmentedControl.labels);
            // Icons stay null when the source has none.
            this.icons = segmentedControl.icons == null ? null : ArrayUtils.clone(segmentedControl.icons);
            this.showIcons = segmentedControl.showIcons;
            if (segmentedControl.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new WidgetAnalytics.InteractionAnalytics(segmentedControl.analytics.getEnabled(),
                        segmentedControl.analytics.getTitle());
            }
            this.themeColor = ThemeColor.clone(segmentedControl.themeColor);
        }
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
    public boolean setProperty(WidgetProperty property, String property2) {
        if (property == WidgetProperty.LABELS) {
            String[] labels = HardwareMessage.split(property2);
            // An empty split result returns false and keeps the previous labels.
            if (labels.length != 0) {
                this.labels = labels;
                return true;
            }
            return false;
        } else if (property == WidgetProperty.ICONS) {
            String[] icons = HardwareMessage.split(property2);
            // Same rule as labels: no entries means no update and a false result.
            if (icons.length != 0) {
                this.icons = icons;
                return true;
            }
            return false;
        } else if (property == WidgetProperty.COLOR) {
            // Starts from the current color, so a string that fails to parse leaves the color as
            // it was.
            int color = getColor();
            boolean hasColor = false;
            try {
                color = Color.parseColor(property2);
                hasColor = true;
            } catch (IllegalArgumentException ignored) {
            }

            // Translucent input is forced opaque; for example "#40000000" is stored as 0xFF000000.
            if (hasColor && Color.alpha(color) < 255) {
                color = ColorUtils.setAlphaComponent(color, 255);
            }

            // Runs even when parsing failed, re-applying the previous color.
            setColor(color);
            if (hasColor) {
                this.themeColor.setLight(property2);
                this.themeColor.setDark(property2);
            }
            return true;
        }
        return super.setProperty(property, property2);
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
    }

    /**
     * Replaces a null or too-short array with MIN_COUNT null slots, which discards existing
     * entries: {"A"} becomes {null, null}. Longer arrays are returned as they are.
     */
    public String[] getLabels() {
        if (labels == null || labels.length < MIN_COUNT) {
            this.labels = new String[MIN_COUNT];
        }
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /**
     * May return null.
     */
    public String[] getIcons() {
        return icons;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public boolean isChanged() {
        // Reads the field directly; null labels or missing entries are treated as the default.
        if (labels != null && labels.length > MIN_COUNT) {
            return true;
        }
        // Any non-null entry among the first two slots counts, even an empty string; {null, null}
        // falls through.
        for (int i = 0; labels != null && i < Math.min(MIN_COUNT, labels.length); i++) {
            if (labels[i] != null) {
                return true;
            }
        }
        // Any analytics object counts, whatever its enabled state.
        if (this.analytics != null) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SegmentedControl that = (SegmentedControl) o;
        // Runs after the exact-class and parent checks; the label and icon arrays are compared
        // entry by entry.
        return !(showIcons != that.showIcons
                || !Arrays.equals(labels, that.labels)
                || !Arrays.equals(icons, that.icons)
                || !Objects.equals(analytics, that.analytics)
                || !Objects.equals(themeColor, that.themeColor));
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the parent hash and the flag, and the label and icon array hashes
        // are mixed in after. Leaving analytics and themeColor out still gives equal objects equal
        // hashes.
        int result = Objects.hash(super.hashCode(), showIcons);
        result = 31 * result + Arrays.hashCode(labels);
        result = 31 * result + Arrays.hashCode(icons);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in this order: labels, icons, flag, analytics,
        // theme color.
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.labels);
        dest.writeStringArray(this.icons);
        ParcelUtils.writeBoolean(dest, showIcons);
        dest.writeParcelable(this.analytics, flags);
        dest.writeParcelable(this.themeColor, flags);
    }

    protected SegmentedControl(Parcel in) {
        super(in);
        this.labels = in.createStringArray();
        this.icons = in.createStringArray();
        this.showIcons = ParcelUtils.readBoolean(in);
        this.analytics = in.readParcelable(
                WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
        // Replaces the default ThemeColor with the one read; it is null if null was written.
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Required by Parcelable; it rebuilds widgets through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SegmentedControl> CREATOR = new Parcelable.Creator<SegmentedControl>() {
        @Override
        public SegmentedControl createFromParcel(Parcel source) {
            return new SegmentedControl(source);
        }

        @Override
        public SegmentedControl[] newArray(int size) {
            return new SegmentedControl[size];
        }
    };
}
