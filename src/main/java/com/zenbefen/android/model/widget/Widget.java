/*
 * Holds the state shared by every widget (position, size, label, label alignment, tab, id, type
 * and the disabled and hidden flags) and defines how subclasses copy, compare, update from string
 * properties and travel through an Android Parcel. The static helpers scan widget collections in
 * order and return the first match. copy, fullCopy and copyValue build on each other, and
 * createFullCopy chains them onto a fresh instance made by the widget's type. Subclasses extend
 * copy, equals, setProperty and the parcel methods by calling super first and then handling their
 * own fields, so writeToParcel and the Parcel constructor must keep the same field order at every
 * level.
 */
package com.zenbefen.android.model.widget;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.List;
import java.util.Objects;

import graphics.ColorHelper;

import layout.WidgetSize;

import org.apache.commons.lang3.ArrayUtils;

public abstract class Widget implements Parcelable {

    public static final int FRACTION_AUTO = -1;
    public static final int FRACTION_DISABLED = 0;
    public static final int FRACTION_MAX = 5;

    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_MAX = 255;

    public static final String VALUE = "value";
    public static final String FORMAT_VALUE = "/" + VALUE + "/";
    public static final String FORMAT_VALUE_BACKWARD_COMPATIBILITY = "/pin.?#*/";

    private int tabId = 0;

    private String label;

    private WidgetType type;

    private int id = 0;
    private int x, y;

    private int height;
    private int width;

    private TextAlignment labelAlignment = TextAlignment.LEFT;

    private boolean isDisabled = false;
    private boolean isHidden = false;

    /**
     * Transient, and left out of copy, equals, toString and the parcel. Only
     * enablePinsTransparency sets it, and only to true.
     */
    private transient boolean isPinTransparent = false;

    /**
     * Only the type is set; id and tab start at 0, alignment at LEFT, and both flags at false.
     */
    public Widget(WidgetType type) {
        this.type = type;
    }

    /**
     * Returns on the first widget whose type is among types. An empty list or no types gives
     * false.
     */
    public static boolean contains(List<Widget> widgets, WidgetType... types) {
        for (Widget widget : widgets) {
            if (ArrayUtils.contains(types, widget.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by id alone, so when widgets of different types share an id, the first one in list
     * order is returned. Returns null if none matches.
     */
    public static Widget find(List<Widget> widgets, int id) {
        for (Widget widget : widgets) {
            if (widget.getId() == id) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Unlike the list version, both the type and the id must match.
     */
    public static Widget find(Widget[] widgets, WidgetType type, int id) {
        for (Widget widget : widgets) {
            if (widget.getType() == type && widget.getId() == id) {
                return widget;
            }
        }
        return null;
    }

    public static Widget findFirst(List<Widget> widgets, WidgetType type) {
        for (Widget widget : widgets) {
            if (widget.getType() == type) {
                return widget;
            }
        }
        return null;
    }

    public void init() {
    }

    public void clear() {
    }

    /**
     * Copies layout, label, tab and alignment, but not id, type or the flags. Throws
     * IllegalArgumentException when the types differ, so a source of another type leaves this
     * widget untouched.
     */
    public void copy(Widget widget) {
        if (widget.type != type) {
            throw new IllegalArgumentException("Wrong type");
        }

        this.width = widget.width;
        this.height = widget.height;
        this.x = widget.x;
        this.y = widget.y;
        this.label = widget.label;
        this.tabId = widget.tabId;
        this.labelAlignment = widget.labelAlignment;
    }

    /**
     * At this level the only value is the disabled flag. Subclasses extend this to carry their
     * current value.
     */
    public void copyValue(Widget widget) {
        this.isDisabled = widget.isDisabled;
    }

    /**
     * The new instance comes from the type, so copy's type check passes. fullCopy then adds id and
     * flags, but copyValue is not run.
     */
    public Widget createFullCopy() {
        Widget widget = type.createWidget();
        widget.fullCopy(this);

        return widget;
    }

    public Widget createFullCopyWithValue() {
        Widget widget = type.createWidget();
        widget.fullCopy(this);
        widget.copyValue(this);

        return widget;
    }

    protected void enablePinsTransparency() {
        this.isPinTransparent = true;
    }

    /**
     * Requires the same concrete class and compares size, id, position, label and alignment only.
     * Tab, type and the flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Widget widget = (Widget) o;
        return !((width != widget.width) || height != widget.height || id != widget.id
                || x != widget.x || y != widget.y
                || !Objects.equals(label, widget.label)
                || labelAlignment != widget.labelAlignment);
    }

    /**
     * Reuses copy's type check, then also takes the id and both flags that copy skips.
     */
    public void fullCopy(Widget widget) {
        copy(widget);

        this.id = widget.id;

        this.isDisabled = widget.isDisabled;
        this.isHidden = widget.isHidden;
    }

    public final int getHeight() {
        return height;
    }

    public final int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A null alignment reads as LEFT. This happens when it is set to null or unparcelled from -1.
     */
    public TextAlignment getLabelAlignment() {
        return labelAlignment == null ? TextAlignment.LEFT : labelAlignment;
    }

    public WidgetSize getSize() {
        return new WidgetSize(width, height);
    }

    /**
     * Area in cells, for example 4 wide by 2 high gives 8. The int product wraps on overflow.
     */
    public final int getSquare() {
        return width * height;
    }

    public int getTabId() {
        return tabId;
    }

    public WidgetType getType() {
        return type;
    }

    public final int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public int hashCode() {
        // Uses only id and type, which is fewer fields than equals compares.
        return Objects.hash(id, type);
    }

    public boolean isActive() {
        return false;
    }

    public boolean isChanged() {
        // The base widget counts as changed only when it has a non-empty label. Subclasses add
        // their own non-default settings.
        return !TextUtils.isEmpty(label);
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isEnabled() {
        // A widget that is hidden but not disabled still counts as not enabled.
        return !isDisabled && !isHidden;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isPinTransparent() {
        return isPinTransparent;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelAlignment(TextAlignment labelAlignment) {
        this.labelAlignment = labelAlignment;
    }

    /**
     * Returns true when the property was applied here, and false so that callers or subclasses
     * know it was not handled. DISABLED and HIDDEN are both gated on isDisablePropertySupported.
     * They become true only for exactly "1" or "true"; any other text, including "TRUE", clears
     * the flag.
     */
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.LABEL) {
            this.label = value;
            return true;
        } else if (property == WidgetProperty.COLOR) {
            // COLOR only applies to ColorWidget instances; other widgets fall through to return
            // false.
            if (this instanceof ColorWidget) {
                ColorWidget widget = (ColorWidget) this;
                int color = widget.getColor();
                boolean isCorrect = true;
                try {
                    color = Color.parseColor(value);
                } catch (IllegalArgumentException iae) {
                    isCorrect = false;
                }
                // Forces parsed colors opaque, so a color with alpha below 255 is stored with
                // alpha 255.
                if (isCorrect && Color.alpha(color) < 255) {
                    color = ColorHelper.setAlpha(color, 255);
                }
                widget.setColor(color);
                widget.setDefaultColor(false);
                return true;
            }
        } else if (property == WidgetProperty.DISABLED) {
            if (type.isDisablePropertySupported()) {
                this.isDisabled = "1".equals(value) || "true".equals(value);
                return true;
            }
        } else if (property == WidgetProperty.HIDDEN) {
            if (type.isDisablePropertySupported()) {
                this.isHidden = "1".equals(value) || "true".equals(value);
                return true;
            }
        }

        return false;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    protected void setType(WidgetType type) {
        this.type = type;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Widget{" +
                "tabId=" + tabId +
                ", label='" + label + '\'' +
                ", type=" + type +
                ", id=" + id +
                ", x=" + x +
                ", y=" + y +
                ", height=" + height +
                ", width=" + width +
                ", isDisabled=" + isDisabled +
                ", isHidden=" + isHidden +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly. Null enums are written as -1 and
     * otherwise as their ordinal, so reordering the enum constants changes how parcels decode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.id);

        dest.writeInt(this.x);
        dest.writeInt(this.y);

        dest.writeInt(this.tabId);
        dest.writeString(this.label);
        dest.writeInt(this.labelAlignment == null ? -1 : this.labelAlignment.ordinal());

        dest.writeInt(this.type != null ? this.type.ordinal() : -1);

        dest.writeByte((byte) (this.isDisabled ? 1 : 0));
        dest.writeByte((byte) (this.isHidden ? 1 : 0));
    }

    protected Widget() {
    }

    /**
     * Reads fields in writeToParcel's order. The value -1 restores null, and any other value
     * indexes values() directly.
     */
    protected Widget(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.id = in.readInt();

        this.x = in.readInt();
        this.y = in.readInt();

        this.tabId = in.readInt();
        this.label = in.readString();
        int tmpLabelAlignment = in.readInt();
        this.labelAlignment =
                tmpLabelAlignment == -1 ? null : TextAlignment.values()[tmpLabelAlignment];
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : WidgetType.values()[tmpType];

        this.isDisabled = in.readByte() != 0;
        this.isHidden = in.readByte() != 0;
    }

}
