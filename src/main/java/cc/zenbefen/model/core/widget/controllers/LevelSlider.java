/*
 * Models a level slider widget: a slider with optional segments, a gradient of up to two colours,
 * corner settings, bottom-segment and drag-element colours with theme counterparts, and a shadow
 * flag. The gradient is held both as a Color array and as a cached ColorRamp. setGradientColorRamp
 * reduces any ramp to its first and last colour, and getGradientColorRamp builds the ramp lazily
 * from the array or from the slider's single colour. After Gson reads a saved widget,
 * postProcessGson fills empty theme colours from the plain colours. Copying deep-copies the colour
 * objects, and writeToParcel and the Parcel constructor must keep one field order.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.CytaLinHelper;
import cc.zenbefen.model.core.widget.HasGradient;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.ColorRamp;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import java.util.Arrays;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

import app.util2.ParcelUtils;

public class LevelSlider extends AbstractSlider implements HasGradient {

    /**
     * NO_SEGMENTS, 0, is the value the constructor gives segments.
     */
    public static final int NO_SEGMENTS = 0;
    public static final int MIN_SEGMENTS = 3;
    public static final int MAX_SEGMENTS = 10;

    private int segments;
    /**
     * Null means no gradient; in that case the ramp is built from the slider's single colour.
     */
    private Color[] gradient;
    private StyledButton.Edge edge;
    private int customCornersRadius;
    private Color bottomSegmentColor;
    private Color dragElementColor;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean shadowOn;
    private ThemeColor themeBottomSegmentColor;
    private ThemeColor themeDragElementColor;

    /**
     * Built lazily by getGradientColorRamp and replaced by setGradientColorRamp. It is null after
     * construction until one of them runs, and it can also be null after parcel or JSON reads.
     */
    private ColorRamp colorRamp;

    public LevelSlider() {
        super(WidgetType.LEVEL_SLIDER);
        this.segments = NO_SEGMENTS;
        this.gradient = null;
        this.edge = StyledButton.Edge.ROUNDED;
        this.customCornersRadius = 0;
        this.bottomSegmentColor = new Color();
        this.dragElementColor = new Color();
        this.themeBottomSegmentColor = new ThemeColor();
        this.themeDragElementColor = new ThemeColor();
    }

    /**
     * Deep-copies so the two sliders share no mutable colour state. The gradient and theme colours
     * are cloned, and the plain colours are set in place on this slider's own objects. The ramp is
     * rebuilt with ColorRamp's copy constructor, or left null when the source has none.
     */
    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof LevelSlider) {
            LevelSlider fromLevel = (LevelSlider) fromWidget;
            this.segments = fromLevel.segments;
            this.gradient = Color.clone(fromLevel.gradient);
            this.edge = fromLevel.edge;
            this.customCornersRadius = fromLevel.customCornersRadius;
            this.bottomSegmentColor.set(fromLevel.bottomSegmentColor);
            this.dragElementColor.set(fromLevel.dragElementColor);
            this.shadowOn = fromLevel.shadowOn;
            this.themeBottomSegmentColor = ThemeColor.clone(fromLevel.themeBottomSegmentColor);
            this.themeDragElementColor = ThemeColor.clone(fromLevel.themeDragElementColor);
            this.colorRamp = fromLevel.colorRamp == null ? null : new ColorRamp(fromLevel.colorRamp);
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
        LevelSlider that = (LevelSlider) o;
        return segments == that.segments
                && customCornersRadius == that.customCornersRadius
                && shadowOn == that.shadowOn
        && Arrays.equals(gradient, that.gradient)
                && edge == that.edge
        && Objects.equals(bottomSegmentColor, that.bottomSegmentColor)
                && Objects.equals(dragElementColor, that.dragElementColor)
                && Objects.equals(themeBottomSegmentColor, that.themeBottomSegmentColor)
                && Objects.equals(themeDragElementColor, that.themeDragElementColor)
                && Objects.equals(colorRamp, that.colorRamp);
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public Color[] getGradient() {
        return gradient;
    }

    /**
     * Builds the ramp only on first use and then returns the cached object. With no gradient the
     * ramp starts from getColor(), the superclass's single colour; otherwise it starts from the
     * gradient array.
     */
    @Override
    public ColorRamp getGradientColorRamp() {
        if (colorRamp == null) {
            if (gradient == null) {
                colorRamp = new ColorRamp(getColor());
            } else {
                colorRamp = new ColorRamp(gradient);
            }
        }
        return colorRamp;
    }

    @Override
    public int getGradientDataStreamId() {
        return getDataStreamId();
    }

    /**
     * Agrees with setGradientColorRamp, which keeps only the first and last colour of a ramp.
     */
    @Override
    public int getMaxGradientColorCount() {
        return 2;
    }

    public int getSegments() {
        return segments;
    }

    public ThemeColor getThemeBottomSegmentColor() {
        return themeBottomSegmentColor;
    }

    public ThemeColor getThemeDragElementColor() {
        return themeDragElementColor;
    }

    /**
     * Runs the superclass setup, then turns send-on-release off and the shadow on for a new
     * slider.
     */
    @Override
    public void init() {
        super.init();
        setSendOnReleaseOn(false);
        shadowOn = true;
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    @Override
    public boolean isSolidGradientOnly() {
        return true;
    }

    @Override
    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (themeDragElementColor.isEmpty()) {
            themeDragElementColor.setColor(dragElementColor.getInt());
        }
        if (themeBottomSegmentColor.isEmpty()) {
            themeBottomSegmentColor.setColor(bottomSegmentColor.getInt());
        }
    }

    public void setBottomSegmentColor(int color) {
        this.bottomSegmentColor.set(color);
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public void setDragElementColor(int color) {
        this.dragElementColor.set(color);
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public void setGradient(Color[] gradient) {
        this.gradient = gradient;
    }

    @Override
    public void setGradientColorRamp(ColorRamp colorRamp, DataStream newDataStream) {
        CytaLinHelper.applyGradientColorRamp(this, colorRamp, newDataStream);
    }

    /**
     * Stores the ramp and derives the gradient array from its colours. Example: a ramp of red,
     * green and blue yields the gradient {red, blue}. A single colour becomes the slider colour
     * through setColor and clears the gradient. A ramp with no colours only clears the gradient.
     */
    @Override
    public void setGradientColorRamp(ColorRamp colorRamp) {
        this.colorRamp = colorRamp;
        int[] ramps = colorRamp.getColorsAsInt();
        if (ramps.length == 0) {
            this.gradient = null;
        } else if (ramps.length == 1) {
            setColor(ramps[0]);
            this.gradient = null;
        } else {
            this.gradient = new Color[] {new Color(ramps[0]), new Color(ramps[ramps.length - 1])};
        }
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    public void setThemeBottomSegmentColor(ThemeColor themeBottomSegmentColor) {
        this.themeBottomSegmentColor = themeBottomSegmentColor;
    }

    public void setThemeDragElementColor(ThemeColor themeDragElementColor) {
        this.themeDragElementColor = themeDragElementColor;
    }

    /**
     * Write order must match the Parcel constructor. writeTypedArray records a null gradient as
     * length -1, and writeParcelable writes a null ramp so that readParcelable returns null. Edge
     * uses -1 for null and its ordinal otherwise.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.segments);
        dest.writeTypedArray(this.gradient, flags);
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.customCornersRadius);
        dest.writeParcelable(this.bottomSegmentColor, flags);
        dest.writeParcelable(this.dragElementColor, flags);
        // ParcelUtils.writeBoolean pairs with ParcelUtils.readBoolean in the constructor, and the
        // two must change together.
        ParcelUtils.writeBoolean(dest, this.shadowOn);
        dest.writeParcelable(this.themeBottomSegmentColor, flags);
        dest.writeParcelable(this.themeDragElementColor, flags);
        dest.writeParcelable(this.colorRamp, flags);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The colour fields are replaced by
     * the objects read from the parcel, not by the no-argument constructor's defaults.
     */
    protected LevelSlider(Parcel in) {
        super(in);
        this.segments = in.readInt();
        this.gradient = in.createTypedArray(Color.CREATOR);
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        this.customCornersRadius = in.readInt();
        this.bottomSegmentColor = in.readParcelable(Color.class.getClassLoader());
        this.dragElementColor = in.readParcelable(Color.class.getClassLoader());
        this.shadowOn = ParcelUtils.readBoolean(in);
        this.themeBottomSegmentColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeDragElementColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.colorRamp = in.readParcelable(ColorRamp.class.getClassLoader());
    }

    /**
     * Lets Android rebuild LevelSlider instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<LevelSlider> CREATOR = new Parcelable.Creator<LevelSlider>() {
        @Override
        public LevelSlider createFromParcel(Parcel source) {
            return new LevelSlider(source);
        }

        @Override
        public LevelSlider[] newArray(int size) {
            return new LevelSlider[size];
        }
    };
}
