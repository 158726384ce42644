/*
 * Shared base for one-pin level displays that adds one axis-flip flag to the color-ranged widget
 * state, carried through copy, equality, the changed check and parceling after the superclass does
 * its own part.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public abstract class AbstractLevelDisplay extends ColorRangedOnePinWidget {

    private boolean isAxisFlipOn = false;

    protected AbstractLevelDisplay(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Any other widget type leaves the flag as it was.
        if (widget instanceof AbstractLevelDisplay) {
            AbstractLevelDisplay otherWidget = (AbstractLevelDisplay) widget;
            this.isAxisFlipOn = otherWidget.isAxisFlipOn;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AbstractLevelDisplay that = (AbstractLevelDisplay) o;
        return isAxisFlipOn == that.isAxisFlipOn;
    }

    public boolean isAxisFlipOn() {
        return isAxisFlipOn;
    }

    @Override
    public boolean isChanged() {
        // The flag defaults to false, so turning it on is enough to mark the widget as changed
        // from its defaults.
        if (isAxisFlipOn) {
            return true;
        }
        return super.isChanged();
    }

    public void setAxisFlipOn(boolean axisFlipOn) {
        isAxisFlipOn = axisFlipOn;
    }

    //---------------------// Parcelable stuff //----------------------//

    protected AbstractLevelDisplay(Parcel in) {
        super(in);
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.isAxisFlipOn = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isAxisFlipOn ? (byte) 1 : (byte) 0);
    }

}
