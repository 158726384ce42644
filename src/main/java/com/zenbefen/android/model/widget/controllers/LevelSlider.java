/*
 * Holds the settings of a segmented level slider: segment count, an optional gradient, edge style
 * and corner radius, colors for the bottom segment and the drag element, and a shadow flag.
 * Instances travel as a Parcel, and the Parcel constructor reads these fields after the
 * superclass's own fields in exactly the order writeToParcel writes them. copy() pulls these
 * settings from another LevelSlider, equals() compares them, and initTheme() resets the colors
 * from an AppTheme.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;
import java.util.Objects;

public class LevelSlider extends AbstractSlider implements ThemableWidget {
    public static final Parcelable.Creator<LevelSlider> CREATOR = new Parcelable.Creator<LevelSlider>() {
        @Override
        public LevelSlider createFromParcel(Parcel in) {
            return new LevelSlider(in);
        }

        @Override
        public LevelSlider[] newArray(int size) {
            return new LevelSlider[size];
        }
    };
    /**
     * NO_SEGMENTS is the starting value of segments. setSegments stores its argument unchanged, so
     * MIN_SEGMENTS and MAX_SEGMENTS are not checked here.
     */
    public static final int NO_SEGMENTS = 0;
    public static final int MIN_SEGMENTS = 3;
    public static final int MAX_SEGMENTS = 10;
    private int segments = NO_SEGMENTS;
    /**
     * A null gradient means no gradient is set, and initTheme returns it to null. The Parcel calls
     * carry a null array through as null.
     */
    private Color[] gradient = null;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private int customCornersRadius = 0;
    /**
     * Each instance keeps its own mutable Color objects, which copy() and the setters change in
     * place with set() instead of replacing them.
     */
    private Color bottomSegmentColor = new Color();
    private Color dragElementColor = new Color();
    private boolean shadowOn = true;
    public LevelSlider() {
        super(WidgetType.LEVEL_SLIDER);

        // Only the no-arg constructor turns send-on-release off. The Parcel constructor leaves
        // that value to the superclass's read.
        setSendOnReleaseOn(false);
    }

    protected LevelSlider(Parcel in) {
        super(in);
        segments = in.readInt();
        gradient = in.createTypedArray(Color.CREATOR);
        int tmpEdge = in.readInt();
        // The edge is stored as its enum ordinal, with -1 for null. For example, 1 maps back to
        // values()[1], so reordering Edge constants changes how stored sliders decode.
        edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        customCornersRadius = in.readInt();
        bottomSegmentColor = in.readParcelable(Color.class.getClassLoader());
        dragElementColor = in.readParcelable(Color.class.getClassLoader());
        shadowOn = in.readByte() != 0;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof LevelSlider) {
            LevelSlider levelSlider = (LevelSlider) widget;
            this.segments = levelSlider.segments;
            // Colors are copied into this widget's own Color objects, so later setter calls on
            // either widget do not reach the other. If the source is not a LevelSlider, only the
            // superclass fields are copied.
            this.gradient = Color.clone(levelSlider.gradient);
            this.edge = levelSlider.edge;
            this.customCornersRadius = levelSlider.customCornersRadius;
            this.bottomSegmentColor.set(levelSlider.bottomSegmentColor);
            this.dragElementColor.set(levelSlider.dragElementColor);
            this.shadowOn = levelSlider.shadowOn;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
        // LevelSlider.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        LevelSlider that = (LevelSlider) o;
        // Arrays.equals compares the gradients element by element: two null gradients match, but
        // null and an empty array do not.
        return segments == that.segments &&
                customCornersRadius == that.customCornersRadius &&
                shadowOn == that.shadowOn &&
                Arrays.equals(gradient, that.gradient) &&
                edge == that.edge &&
                Objects.equals(bottomSegmentColor, that.bottomSegmentColor) &&
                Objects.equals(dragElementColor, that.dragElementColor);
    }

    /**
     * Returns the packed ARGB int held by the mutable Color, not the Color object itself.
     */
    @ColorInt
    public int getBottomSegmentColor() {
        return bottomSegmentColor.getInt();
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    @ColorInt
    public int getDragElementColor() {
        return dragElementColor.getInt();
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    /**
     * Returns the stored array itself, and setGradient keeps the caller's array as given, so
     * changes to the array show up in this widget.
     */
    public Color[] getGradient() {
        return gradient;
    }

    public int getSegments() {
        return segments;
    }

    /**
     * The bottom segment gets the 0.5 light or dark shade, and the drag element gets the full
     * shade, chosen by whether the theme is light.
     */
    @Override
    public void initTheme(AppTheme appTheme) {
        setColor(appTheme.getPrimaryColor());
        setGradient(null);
        setBottomSegmentColor(appTheme.isLight() ? appTheme.getLightColor(0.5F) : appTheme.getDarkColor(0.5F));
        setDragElementColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    public void setBottomSegmentColor(@ColorInt int bottomSegmentColor) {
        this.bottomSegmentColor.set(bottomSegmentColor);
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public void setDragElementColor(@ColorInt int dragElementColor) {
        this.dragElementColor.set(dragElementColor);
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public void setGradient(Color[] gradient) {
        this.gradient = gradient;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    /**
     * The write order must mirror the Parcel constructor. shadowOn goes out as a single byte, 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(segments);
        dest.writeTypedArray(gradient, flags);
        dest.writeInt(edge == null ? -1 : edge.ordinal());
        dest.writeInt(customCornersRadius);
        dest.writeParcelable(bottomSegmentColor, flags);
        dest.writeParcelable(dragElementColor, flags);
        dest.writeByte((byte) (shadowOn ? 1 : 0));
    }
}
