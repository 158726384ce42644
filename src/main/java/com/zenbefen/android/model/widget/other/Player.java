/*
 * Models a one-pin coloured player widget that keeps a single play/stop flag in step with the
 * commands and properties it receives. setValue watches incoming pin values and setProperty reads
 * IS_ON_PLAY, and both then pass the value on to the base class. The flag is carried through a
 * Parcel after the base fields.
 */
package com.zenbefen.android.model.widget.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

/**
 * Player class.
 *
 */
public final class Player extends ColorOnePinWidget {

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
    /**
     * These command strings are matched exactly and case-sensitively against pin values in
     * setValue.
     */
    public static final String PLAY = "play";
    public static final String STOP = "stop";
    public static final String NEXT = "next";
    public static final String PREV = "prev";
    private boolean isOnPlay;

    public Player() {
        super(WidgetType.PLAYER);
    }

    public boolean isOnPlay() {
        return isOnPlay;
    }

    public void setOnPlay(boolean onPlay) {
        isOnPlay = onPlay;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.IS_ON_PLAY) {
            // Only the exact string "true" sets the flag; null, "TRUE" or any other text clears
            // it. The property still goes to the base class, whose result is returned.
            this.isOnPlay = "true".equals(value);
        }
        return super.setProperty(property, value);
    }

    @Override
    public void setValue(int pin, PinType type, int dataIndex, String value) {
        // "play" sets the flag and "stop" clears it. "next", "prev" and other values leave it as
        // it is, so "play" followed by "next" keeps it true.
        if (PLAY.equals(value)) {
            this.isOnPlay = true;
        } else if (STOP.equals(value)) {
            this.isOnPlay = false;
        }
        super.setValue(pin, type, dataIndex, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isOnPlay ? (byte) 1 : (byte) 0);
    }

    protected Player(Parcel in) {
        super(in);
        this.isOnPlay = in.readByte() != 0;
    }
}
