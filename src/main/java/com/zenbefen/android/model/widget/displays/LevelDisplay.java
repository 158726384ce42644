/*
 * Level-display widget whose whole state and parcel format come from AbstractLevelDisplay; it only
 * fixes the widget type and supplies the Parcelable creator.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

public class LevelDisplay extends AbstractLevelDisplay {

    public LevelDisplay() {
        super(WidgetType.LEVEL_DISPLAY);
    }

    /**
     * Reached through CREATOR; the superclass reads every field.
     */
    protected LevelDisplay(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LevelDisplay> CREATOR = new Parcelable.Creator<LevelDisplay>() {
        public LevelDisplay createFromParcel(Parcel source) {
            return new LevelDisplay(source);
        }

        public LevelDisplay[] newArray(int size) {
            return new LevelDisplay[size];
        }
    };
}
