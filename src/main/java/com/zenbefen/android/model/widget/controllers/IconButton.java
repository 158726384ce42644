/*
 * Models an icon button widget. Its look is held in two StyledButton.ButtonState objects, one for
 * the on state and one for the off state, plus edge, corner radius, style, background shape and
 * shadow settings. initTheme and the four color cases of setProperty write text and background
 * colors into those two states. Other properties fall through to the parent button class.
 * isChanged looks only at the two states and the superclass, while copy, equals and the parcel
 * pair cover every field.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import ee.FieldAlias;

import java.util.Objects;

import n0.ColorAlphaUtils;

public class IconButton extends AbstractButton implements ThemableWidget {

    /**
     * Parcelable needs this creator to rebuild an IconButton. It hands the parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<IconButton> CREATOR = new Parcelable.Creator<IconButton>() {
        @Override
        public IconButton createFromParcel(Parcel source) {
            return new IconButton(source);
        }

        @Override
        public IconButton[] newArray(int size) {
            return new IconButton[size];
        }
    };

    /**
     * Both states are created up front so that copy can fill them in place. The parcel constructor
     * replaces them with the parcelled instances.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();
    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();

    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    /**
     * The radius defaults to zero. It is copied, compared and parcelled as a plain int, with no
     * range check in this class.
     */
    private int customCornersRadius = 0;

    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    @FieldAlias(value = "iconBgShape")
    private Shape shape = Shape.SQUARE;

    private boolean shadowOn = true;

    public IconButton() {
        super(WidgetType.ICON_BUTTON);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof IconButton) {
            IconButton iconButton = (IconButton) widget;
            // The existing state objects are filled in place rather than pointed at the other
            // widget's states, so this widget never holds the other's references.
            this.onButtonState.copy(iconButton.onButtonState);
            this.offButtonState.copy(iconButton.offButtonState);
            this.edge = iconButton.edge;
            this.customCornersRadius = iconButton.customCornersRadius;
            this.buttonStyle = iconButton.buttonStyle;
            this.shape = iconButton.shape;
            this.shadowOn = iconButton.shadowOn;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        IconButton that = (IconButton) o;

        return customCornersRadius == that.customCornersRadius
                && shadowOn == that.shadowOn
                && Objects.equals(onButtonState, that.onButtonState)
                && Objects.equals(offButtonState, that.offButtonState)
                && edge == that.edge
                && buttonStyle == that.buttonStyle
                && shape == that.shape;
    }

    @Override
    public void fullCopy(Widget widget) {
        // This only delegates to the superclass.
        super.fullCopy(widget);
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    public Shape getShape() {
        return shape;
    }

    @Override
    public void initTheme(AppTheme appTheme) {
        // Colors come from the STYLED_BUTTON type's theme default, not from this widget's own
        // ICON_BUTTON type.
        WidgetType type = WidgetType.STYLED_BUTTON;
        int defaultZenbefenColor = type.getDefaultColor(appTheme);
        int bColor = defaultZenbefenColor;
        onButtonState.setBackgroundColor(bColor);
        // The text colors are opposite between the states. On a light theme the on state gets the
        // theme's dark color and the off state its light color, and on a dark theme it is the
        // reverse.
        onButtonState.setTextColor(appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());
        offButtonState.setBackgroundColor(defaultZenbefenColor);
        offButtonState.setTextColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    }

    @Override
    public boolean isChanged() {
        // Edge, radius, style, shape and shadow are left out, so changing only those does not mark
        // the widget changed.
        return onButtonState.isChanged() || offButtonState.isChanged()
                || super.isChanged();
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    public void setButtonStyle(StyledButton.ButtonStyle style) {
        this.buttonStyle = style;
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // The four color cases share one rule. The string is parsed with Color.parseColor, and a
        // string it rejects returns false and leaves the state untouched. A color whose alpha is
        // below 255 is first passed to ColorAlphaUtils.withAlpha with 255. For example,
        // "#80FF0000" parses with alpha 128 and goes through withAlpha, while "#FF0000" already
        // has alpha 255 and is stored as parsed.
        switch (property) {
            case ON_COLOR: {
                int color;
                try {
                    color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = ColorAlphaUtils.withAlpha(color, 255);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                // ON_COLOR and OFF_COLOR set text colors, and the two BACK_COLOR cases below set
                // background colors.
                onButtonState.setTextColor(color);
                return true;
            }
            case OFF_COLOR: {
                int color;
                try {
                    color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = ColorAlphaUtils.withAlpha(color, 255);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                offButtonState.setTextColor(color);
                return true;
            }
            case ON_BACK_COLOR: {
                int color;
                try {
                    color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = ColorAlphaUtils.withAlpha(color, 255);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                onButtonState.setBackgroundColor(color);
                return true;
            }
            case OFF_BACK_COLOR: {
                int color;
                try {
                    color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = ColorAlphaUtils.withAlpha(color, 255);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                offButtonState.setBackgroundColor(color);
                return true;
            }
            default:
                // Any other property is left to the parent class, and its result is returned
                // unchanged.
                return super.setProperty(property, value);
        }
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.onButtonState, flags);
        dest.writeParcelable(this.offButtonState, flags);
        // Enums are written as ordinals, with -1 for null, which the Parcel constructor turns back
        // into null.
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.customCornersRadius);
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());
        dest.writeInt(this.shape != null ? this.shape.ordinal() : -1);
        dest.writeByte(this.shadowOn ? (byte) 1 : (byte) 0);
    }

    protected IconButton(Parcel in) {
        super(in);
        // The parcelled states replace the ones built by the field initializers. Reads must follow
        // the order of writeToParcel.
        this.onButtonState = in.readParcelable(StyledButton.ButtonState.class.getClassLoader());
        this.offButtonState = in.readParcelable(StyledButton.ButtonState.class.getClassLoader());
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        this.customCornersRadius = in.readInt();
        int tmpButtonStyle = in.readInt();
        this.buttonStyle = tmpButtonStyle == -1 ? null : StyledButton.ButtonStyle.values()[tmpButtonStyle];
        int tmpShape = in.readInt();
        // An ordinal outside an enum's values() would throw ArrayIndexOutOfBoundsException. Edge,
        // ButtonStyle and Shape constants must keep the same order for writer and reader.
        this.shape = tmpShape == -1 ? null : Shape.values()[tmpShape];
        this.shadowOn = in.readByte() != 0;
    }
}
