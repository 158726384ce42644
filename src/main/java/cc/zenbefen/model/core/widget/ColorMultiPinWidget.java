/*
 * Adds a Color to a multi-pin widget and exposes it two ways: as a packed int through ColorWidget,
 * and as the Color object itself through color(). copy takes the color from any ColorWidget
 * source. equals compares the color only after the superclass fields match. The parcel constructor
 * reads the Color right after the superclass data, which mirrors the order in writeToParcel.
 */
package cc.zenbefen.model.core.widget;

import android.os.Parcel;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.WidgetType;

import java.util.Objects;

public abstract class ColorMultiPinWidget extends MultiPinWidget implements ColorWidget {

    /**
     * Replaced only by the parcel constructor. Everywhere else it is changed in place via set, so
     * color() keeps returning the same instance.
     */
    private Color color;

    public ColorMultiPinWidget(WidgetType widgetType, int pinDataStreamsCount) {
        super(widgetType, pinDataStreamsCount);
        this.color = new Color();
    }

    public Color color() {
        return this.color;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // The source only needs to implement ColorWidget, not extend this class, so a one-pin
        // colored widget can also supply the color.
        if (widget instanceof ColorWidget) {
            ColorWidget widget1 = (ColorWidget) widget;
            this.color.set(widget1.getColor());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match rather than instanceof, so two different subclasses are
        // never equal even when their colors match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        ColorMultiPinWidget that = (ColorMultiPinWidget) obj;
        return Objects.equals(color, that.color);
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data; the parcel constructor must read it at the same
        // point.
        dest.writeParcelable(this.color, flags);
    }

    protected ColorMultiPinWidget(Parcel in) {
        super(in);
        // Reads the Color last, matching writeToParcel; reordering either side would misread the
        // stream.
        this.color = in.readParcelable(Color.class.getClassLoader());
    }

}
