/*
 * Base model for a dashboard widget: position and size, tab, label and alignment, type, and the
 * disabled and hidden flags. Static helpers search lists or arrays of widgets by type and id.
 * Copying happens in layers. copy moves layout and label, copyValue moves the state flags, and
 * fullCopy does both and adds the id. createFullCopy builds an empty widget of the same type and
 * fills it this way. setProperty applies string properties and reports whether it handled them.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them, and
 * subclasses append their own fields after these.
 */
package cc.zenbefen.model.core.widget;

import io.gsonfire.annotations.ExcludeByValue;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import cc.zenbefen.model.utils.widget.Size;

import java.util.Objects;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
public abstract class Widget implements Parcelable {

    public static final Widget[] EMPTY_ARRAY = new Widget[0];

    public static final String VALUE = "value";

    public static final String FORMAT_VALUE = "/value/";

    public static final String FORMAT_VALUE_BACKWARD_COMPATIBILITY = "/pin.?#*/";

    public static final int FRACTION_AUTO = -1;

    public static final int FRACTION_DISABLED = 0;

    public static final int FRACTION_MAX = 5;

    public static final int DEFAULT_RANGE = 255;

    public static final int DEFAULT_MIN = 0;

    // DEFAULT_MAX is defined through DEFAULT_RANGE, so changing the range also moves the default
    // maximum.
    public static final int DEFAULT_MAX = DEFAULT_RANGE;

    private int id = 0;

    private int x;

    private int y;

    private int height;

    private int width;

    private int tabId = 0;

    private String label;

    private TextAlignment labelAlignment = TextAlignment.LEFT;

    private WidgetType type;

    // Marked transient, so Gson's default exclusion leaves it out of JSON, yet it is still written
    // to and read from parcels.
    private transient boolean isLifecycleDisabled;

    // ExcludeByValue makes gson-fire drop this field from JSON based on its value, as decided by
    // ExcludeFalseBooleanStrategy.
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDisabled;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isHidden;

    protected Widget() {
    }

    public Widget(WidgetType type) {
        this.type = type;
    }

    // Reads the fields in the same sequence writeToParcel writes them. Enum fields arrive as
    // ordinals, with -1 meaning null. Any other ordinal indexes values() directly, so an ordinal
    // outside the enum throws ArrayIndexOutOfBoundsException.
    protected Widget(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        id = in.readInt();
        x = in.readInt();
        y = in.readInt();
        tabId = in.readInt();
        label = in.readString();
        int tmpLabelAlignment = in.readInt();
        // For example, 0 maps to the first TextAlignment constant and -1 restores null, which
        // getLabelAlignment later reports as LEFT.
        labelAlignment = tmpLabelAlignment == -1 ? null : TextAlignment.values()[tmpLabelAlignment];
        int tmpWidgetType = in.readInt();
        this.type = tmpWidgetType == -1 ? null : WidgetType.values()[tmpWidgetType];
        this.isDisabled = in.readByte() != 0;
        this.isHidden = in.readByte() != 0;
        this.isLifecycleDisabled = in.readByte() != 0;
    }

    // Returns true at the first widget whose type appears in anyOf. An empty list, or no types
    // given, yields false.
    public static boolean contains(List<Widget> widgets, WidgetType... anyOf) {
        for (Widget widget : widgets) {
            if (ArrayUtils.contains(anyOf, widget.getType())) {
                return true;
            }
        }
        return false;
    }

    // Linear scan that needs both the type and the id to match and returns the first such widget,
    // or null. A null array element would throw a NullPointerException.
    public static Widget find(Widget[] widgets, WidgetType type, int id) {
        for (Widget widget : widgets) {
            if (widget.getType() == type && widget.getId() == id) {
                return widget;
            }
        }
        return null;
    }

    // Matches on id alone, so if two widgets of different types share an id, the earlier one in
    // the list wins.
    public static Widget find(List<Widget> widgets, int id) {
        for (Widget widget : widgets) {
            if (widget.getId() == id) {
                return widget;
            }
        }
        return null;
    }

    // Despite the parameter name, this takes a single type and returns the first widget with
    // exactly that type, or null.
    public static Widget findFirst(List<Widget> widgets, WidgetType anyOf) {
        for (Widget widget : widgets) {
            if (widget.getType() == anyOf) {
                return widget;
            }
        }
        return null;
    }

    // Hook for default values on newly created widgets; AbstractButton and AbstractSlider override
    // it and call super first.
    public void init() {
        //do nothing
    }

    // The base widget counts as changed only when it has a label; TextUtils.isEmpty treats null
    // and "" alike. Subclasses fall back to this check.
    public boolean isChanged() {
        return !TextUtils.isEmpty(label);
    }

    public void clear() {
        //do nothing
    }

    // Copies layout, tab, label and alignment, but not the id, the type or the state flags. It
    // throws unless the types match, except that a NOT_SUPPORTED target accepts a source of any
    // type.
    public void copy(Widget from) {
        if (type != WidgetType.NOT_SUPPORTED && from.type != type) {
            throw new IllegalArgumentException("Wrong type");
        }
        this.width = from.width;
        this.height = from.height;
        this.x = from.x;
        this.y = from.y;
        this.label = from.label;
        this.tabId = from.tabId;
        this.labelAlignment = from.labelAlignment;
    }

    // Copies only the runtime state flags, including the transient lifecycle flag.
    public void copyValue(Widget fromWidget) {
        this.isDisabled = fromWidget.isDisabled;
        this.isHidden = fromWidget.isHidden;
        this.isLifecycleDisabled = fromWidget.isLifecycleDisabled;
    }

    // The type is never copied, so the target must already have the source's type or be
    // NOT_SUPPORTED, or copy throws.
    public void fullCopy(Widget fromWidget) {
        copy(fromWidget);
        copyValue(fromWidget);
        this.id = fromWidget.id;
    }

    // type.createWidget supplies the new instance, so this fails with a NullPointerException when
    // type is null.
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

    // Returns true when the property was applied. LABEL is always applied. COLOR applies only to a
    // ColorWidget. IS_DISABLED applies only when the type supports it. Every other property
    // returns false at this level.
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.LABEL) {
            this.label = propertyValue;
            return true;
        } else if (property == WidgetProperty.COLOR) {
            if (this instanceof ColorWidget) {
                ColorWidget colorWidget = (ColorWidget) this;
                int colorFromProperty = colorWidget.getColor();
                boolean isValidColor = true;
                try {
                    // If the string does not parse, colorFromProperty keeps the widget's current
                    // color, so setColor below rewrites the same value.
                    colorFromProperty = Color.parseColor(propertyValue);
                } catch (IllegalArgumentException e) {
                    isValidColor = false;
                }

                // Alpha is forced to opaque. For example, "#80FF0000" has alpha 0x80 and becomes
                // 0xFFFF0000.
                if (isValidColor && Color.alpha(colorFromProperty) < 255) {
                    colorFromProperty = ColorUtils.setAlphaComponent(colorFromProperty, 255);
                }

                colorWidget.setColor(colorFromProperty);
                return true;
            }
            return false;
        } else if (property == WidgetProperty.IS_DISABLED) {
            if (type.isDisablePropertySupported()) {
                // Only "1" or "true" in any letter case sets the flag. Any other text, such as
                // "yes" or "0", clears it.
                this.isDisabled = "1".equals(propertyValue) || "true".equalsIgnoreCase(propertyValue);
                return true;
            }
        } else if (property == WidgetProperty.IS_HIDDEN) {
            if (type.isHiddenPropertySupported()) {
                // Uses the same parsing as IS_DISABLED. The method returns true for IS_HIDDEN
                // whether or not the flag was written.
                this.isHidden = "1".equals(propertyValue) || "true".equalsIgnoreCase(propertyValue);
            }
            return true;
        }
        return false;
    }

    //------------------------------------------
    //         Getters and setters
    //-------------------------------------------

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public TextAlignment getLabelAlignment() {
        // A null alignment, whether from a -1 parcel ordinal or from the setter, is reported as
        // LEFT.
        return labelAlignment == null ? TextAlignment.LEFT : labelAlignment;
    }

    public void setLabelAlignment(TextAlignment labelAlignment) {
        this.labelAlignment = labelAlignment;
    }

    public WidgetType getType() {
        return type;
    }

    protected void setType(WidgetType type) {
        this.type = type;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public boolean isPinTransparent() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    // The area as an int product. For example, width 4 and height 2 give 8.
    public final int getSquare() {
        return width * height;
    }

    public boolean isLifecycleDisabled() {
        return isLifecycleDisabled;
    }

    public void setLifecycleDisabled(boolean lifecycleDisabled) {
        isLifecycleDisabled = lifecycleDisabled;
    }

    // True when either the property flag or the lifecycle flag is set; the hidden flag does not
    // count here.
    public boolean isPropertyOrLifecycleDisabled() {
        return isDisabled || isLifecycleDisabled;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    // A widget is enabled only if neither disabled flag is set and it is not hidden.
    public boolean isEnabled() {
        return !isPropertyOrLifecycleDisabled() && !isHidden;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public boolean isHidden() {
        return isHidden;
    }

    //-----------------------------
    //       Parcelable
    // ----------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.id);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.tabId);
        dest.writeString(this.label);
        // A null enum is written as -1, which the reading constructor maps back to null.
        dest.writeInt(this.labelAlignment == null ? -1 : this.labelAlignment.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLifecycleDisabled ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Widget widget = (Widget) o;

        return width == widget.width
                && height == widget.height
                && id == widget.id
                && x == widget.x
                && y == widget.y
                && tabId == widget.tabId
                && Objects.equals(label, widget.label)
                && labelAlignment == widget.labelAlignment
                && isDisabled == widget.isDisabled
                && isHidden == widget.isHidden
                && isLifecycleDisabled == widget.isLifecycleDisabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }

    @Override
    public String toString() {
        return "Widget{"
                + "tabId=" + tabId
                + ", label='" + label
                + '\''
                + ", type=" + type
                + ", id=" + id
                + ", x=" + x
                + ", y=" + y
                + ", height=" + height
                + ", width=" + width
                + ", isDisabled=" + isDisabled
                + ", isHidden=" + isHidden
                + '}';
    }
}
