/*
 * Models an icon button widget with separate on and off states, and keeps those settings
 * consistent across copying, equality, change detection, string property updates and Parcel
 * transport. The constructor sets defaults for edge, style and shape, and init() adds the shadow
 * flag and the default icon for both states. isChanged() measures against those init() values, so
 * it reports false only after init() has run and nothing has been altered since. Colour properties
 * arrive as strings and are parsed into the two ButtonState objects. writeToParcel and the Parcel
 * constructor must keep the same field order after the superclass data.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.tiles.Shape;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class IconButton extends AbstractButton implements HasThemeSettings {

    /**
     * Icon name that init() gives both states; isChanged() treats any other icon name in either
     * state as a user change.
     */
    private static final String DEFAULT_ICON = "\uE9F1";

    private StyledButton.ButtonState onButtonState;

    private StyledButton.ButtonState offButtonState;

    private StyledButton.Edge edge;

    private int customCornersRadius;

    private StyledButton.ButtonStyle buttonStyle;

    /**
     * Serialized under the JSON key iconBgShape instead of the field name, so renaming the field
     * keeps stored data readable, but changing the annotation value does not.
     */
    @SerializedName("iconBgShape")
    private Shape shape;

    /**
     * gsonfire's ExcludeByValue passes this field's value to ExcludeFalseBooleanStrategy, which
     * decides whether the field is left out of the JSON.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean shadowOn;

    private int iconSize;

    /**
     * shadowOn and iconSize keep their Java defaults, false and 0, until init() or a setter
     * changes them.
     */
    public IconButton() {
        super(WidgetType.ICON_BUTTON);
        onButtonState = new StyledButton.ButtonState();
        offButtonState = new StyledButton.ButtonState();
        edge = StyledButton.Edge.ROUNDED;
        customCornersRadius = 0;
        buttonStyle = StyledButton.ButtonStyle.SOLID;
        shape = Shape.SQUARE;
    }

    /**
     * The two ButtonState objects are filled in place through their own copy(), so this widget
     * keeps its own instances and shares none with the source. The remaining fields are enums and
     * primitives and are assigned directly. A source of another widget type contributes only the
     * superclass fields.
     */
    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof IconButton) {
            IconButton fromIconButton = (IconButton) fromWidget;

            this.onButtonState.copy(fromIconButton.onButtonState);
            this.offButtonState.copy(fromIconButton.offButtonState);
            this.edge = fromIconButton.edge;
            this.customCornersRadius = fromIconButton.customCornersRadius;
            this.buttonStyle = fromIconButton.buttonStyle;
            this.shape = fromIconButton.shape;
            this.shadowOn = fromIconButton.shadowOn;
            this.iconSize = fromIconButton.iconSize;
        }
    }

    /**
     * Requires an exact class match, so a subclass instance never equals an IconButton. Button
     * states are compared through their own equals, and the enums by identity.
     */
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
        IconButton that = (IconButton) o;
        return customCornersRadius == that.customCornersRadius
                && shadowOn == that.shadowOn
                && Objects.equals(onButtonState, that.onButtonState)
                && Objects.equals(offButtonState, that.offButtonState)
                && edge == that.edge
                && buttonStyle == that.buttonStyle
                && shape == that.shape
                && iconSize == that.iconSize;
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

    public int getIconSize() {
        return iconSize;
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
    public void init() {
        super.init();
        shadowOn = true;
        onButtonState.setIconName(DEFAULT_ICON);
        offButtonState.setIconName(DEFAULT_ICON);
    }

    /**
     * Checks this class's fields before the superclass. Text in either state, an icon other than
     * DEFAULT_ICON, or a disabled shadow each count as a change. A button that was only
     * constructed and never ran init() has null icon names and shadowOn false, so it reports true.
     */
    @Override
    public boolean isChanged() {
        if (!TextUtils.isEmpty(onButtonState.getText())
                || !Objects.equals(onButtonState.getIconName(), DEFAULT_ICON)) {
            return true;
        }
        if (!TextUtils.isEmpty(offButtonState.getText())
                || !Objects.equals(offButtonState.getIconName(), DEFAULT_ICON)) {
            return true;
        }
        if (!shadowOn) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Handles the four colour properties and passes every other property to the superclass. Each
     * value goes through Color.parseColor, which accepts #RRGGBB, #AARRGGBB and named colours. An
     * unparsable value makes the method return false and leaves the state untouched.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        // Translucent colors are made fully opaque
        switch (property) {
            case ON_COLOR:
                int onTextColor;
                try {
                    onTextColor = Color.parseColor(propertyValue);
                    // Example: #80FF0000 parses with alpha 0x80, so the alpha is forced to 255 and
                    // #FFFF0000 is stored, keeping the red, green and blue bits.
                    if (Color.alpha(onTextColor) < 255) {
                        onTextColor = ColorUtils.setAlphaComponent(onTextColor, 255);
                    }
                } catch (IllegalArgumentException exception) {
                    return false;
                }
                // Only a successfully parsed value reaches the state, because every parse failure
                // returns from inside the catch.
                this.onButtonState.setTextColor(onTextColor);
                return true;
            case OFF_COLOR:
                int offTextColor;
                try {
                    offTextColor = Color.parseColor(propertyValue);
                    if (Color.alpha(offTextColor) < 255) {
                        offTextColor = ColorUtils.setAlphaComponent(offTextColor, 255);
                    }
                } catch (IllegalArgumentException exception) {
                    return false;
                }
                this.offButtonState.setTextColor(offTextColor);
                return true;
            // Same parsing and opacity rule as the text colours, but the result goes to the
            // state's background colour.
            case ON_BACK_COLOR:
                int onBackgroundColor;
                try {
                    onBackgroundColor = Color.parseColor(propertyValue);
                    if (Color.alpha(onBackgroundColor) < 255) {
                        onBackgroundColor = ColorUtils.setAlphaComponent(onBackgroundColor, 255);
                    }
                } catch (IllegalArgumentException exception) {
                    return false;
                }
                this.onButtonState.setBackgroundColor(onBackgroundColor);
                return true;
            case OFF_BACK_COLOR:
                int offBackgroundColor;
                try {
                    offBackgroundColor = Color.parseColor(propertyValue);
                    if (Color.alpha(offBackgroundColor) < 255) {
                        offBackgroundColor = ColorUtils.setAlphaComponent(offBackgroundColor, 255);
                    }
                } catch (IllegalArgumentException exception) {
                    return false;
                }
                this.offButtonState.setBackgroundColor(offBackgroundColor);
                return true;
            default:
                return super.setProperty(property, propertyValue);
        }
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * The order here must match the Parcel constructor exactly, after the superclass data. A null
     * enum is written as -1 and any other as its ordinal, so reordering the Edge, ButtonStyle or
     * Shape constants changes how existing parcels decode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.onButtonState, flags);
        dest.writeParcelable(this.offButtonState, flags);
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.customCornersRadius);
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());
        dest.writeInt(this.shape != null ? this.shape.ordinal() : -1);
        // The boolean is packed as one byte, 1 or 0, which the constructor reads back as true for
        // any non-zero value.
        dest.writeByte(this.shadowOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.iconSize);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The button states come back as
     * objects read from the parcel, not as the no-argument constructor's defaults.
     */
    protected IconButton(Parcel in) {
        super(in);
        this.customCornersRadius = 0;
        this.buttonStyle = StyledButton.ButtonStyle.SOLID;
        this.shape = Shape.SQUARE;
        this.onButtonState = in.readParcelable(StyledButton.ButtonState.class.getClassLoader());
        this.offButtonState = in.readParcelable(StyledButton.ButtonState.class.getClassLoader());
        int tmpEdge = in.readInt();
        // -1 restores a null edge; any other value indexes the enum's values() array, so an
        // ordinal beyond the current constants throws.
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        this.customCornersRadius = in.readInt();
        int tmpButtonStyle = in.readInt();
        this.buttonStyle = tmpButtonStyle == -1 ? null : StyledButton.ButtonStyle.values()[tmpButtonStyle];
        int tmpShape = in.readInt();
        this.shape = tmpShape == -1 ? null : Shape.values()[tmpShape];
        this.shadowOn = in.readByte() != 0;
        this.iconSize = in.readInt();
    }

    /**
     * Lets Android rebuild IconButton instances and arrays from a Parcel through the protected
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
}
