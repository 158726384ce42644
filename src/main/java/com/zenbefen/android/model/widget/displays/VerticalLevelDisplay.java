/*
 * Vertical variant of the level display. All its state and parcelling are inherited from
 * AbstractLevelDisplay, and this class only sets the widget type and provides the Parcelable
 * creator.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalLevelDisplay extends AbstractLevelDisplay {

    public VerticalLevelDisplay() {
        super(WidgetType.VERTICAL_LEVEL_DISPLAY);
    }

    /**
     * Entry point for CREATOR; the superclass reads every field.
     */
    protected VerticalLevelDisplay(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<VerticalLevelDisplay> CREATOR = new Parcelable.Creator<VerticalLevelDisplay>() {
        public VerticalLevelDisplay createFromParcel(Parcel source) {
            return new VerticalLevelDisplay(source);
        }

        public VerticalLevelDisplay[] newArray(int size) {
            return new VerticalLevelDisplay[size];
        }
    };
}
