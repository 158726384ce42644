/*
 * Holds the settings for an icon-button group: one control data stream, a push-mode flag, the
 * on-state and off-state appearance, and low and high button values. createGroup turns these into
 * a Group whose single control stream is filled from this template's data stream. The copy
 * constructor and copy() fill this template's own DataStream and State objects rather than sharing
 * the source's. writeToParcel and the Parcel constructor must read and write the fields in exactly
 * the same order.
 */
package com.zenbefen.android.model.widget.weltera.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.State;

import java.util.Objects;

/**
 * Both public constructors register the template under GroupMode.ICON_BUTTON.
 */
public class BrilaTiaTemplate extends GroupTemplate {

    /**
     * The field starts with an object so that set() in the copy paths has something to fill. The
     * Parcel constructor replaces it with the object read from the parcel.
     */
    private DataStream buttonDataStream = new DataStream();

    private boolean pushMode;

    private State stateOn = new State();
    private State stateOff = new State();

    /**
     * The defaults, 0 for low and 1 for high, match those the tile factory gives button tiles.
     */
    private float buttonLow = 0;
    private float buttonHigh = 1;

    public BrilaTiaTemplate() {
        super(GroupMode.ICON_BUTTON);
    }

    public BrilaTiaTemplate(int id) {
        super(id, GroupMode.ICON_BUTTON);
    }

    public BrilaTiaTemplate(BrilaTiaTemplate template) {
        super(template);

        // The data stream is copied into this template's own DataStream object. The states are
        // copied into this template's own State objects.
        this.buttonDataStream.set(template.buttonDataStream);
        this.pushMode = template.pushMode;
        this.stateOn.copy(template.stateOn);
        this.stateOff.copy(template.stateOff);
        this.buttonLow = template.buttonLow;
        this.buttonHigh = template.buttonHigh;
    }

    @Override
    public void copy(GroupTemplate source) {
        super.copy(source);

        // When the source is some other GroupTemplate subclass, only the base fields are copied
        // and this class's fields keep their current values.
        if (source instanceof BrilaTiaTemplate) {
            BrilaTiaTemplate sourceTemplate = (BrilaTiaTemplate) source;

            this.buttonDataStream.set(sourceTemplate.buttonDataStream);
            this.pushMode = sourceTemplate.pushMode;
            this.stateOn.copy(sourceTemplate.stateOn);
            this.stateOff.copy(sourceTemplate.stateOff);
            this.buttonLow = sourceTemplate.buttonLow;
            this.buttonHigh = sourceTemplate.buttonHigh;
        }
    }

    @Override
    public Group createGroup(int id) {
        // The counts mirror SwitchWith3LabelsGroupTemplate, which passes 3 and fills three view
        // streams. Here no view stream is filled and control[0] is the only stream written.
        Group group = new Group(0, 1);
        group.setId(id);
        group.setTemplateId(getId());

        DataStream[] control = group.getControlDataStreams();
        // set() fills the group's own DataStream object instead of storing a reference to the
        // template's object.
        control[0].set(buttonDataStream);

        return group;
    }

    /**
     * There are no setters for the data stream or the states, so callers change them through the
     * objects these getters return.
     */
    public DataStream getButtonDataStream() {
        return buttonDataStream;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public State getStateOn() {
        return stateOn;
    }

    public State getStateOff() {
        return stateOff;
    }

    public float getButtonLow() {
        return buttonLow;
    }

    public float getButtonHigh() {
        return buttonHigh;
    }

    /////////////////////// SETTERS ///////////////////////////////

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public void setButtonHigh(float buttonHigh) {
        this.buttonHigh = buttonHigh;
    }

    public void setButtonLow(float buttonLow) {
        this.buttonLow = buttonLow;
    }

    /**
     * Two templates are equal when their push mode, button range, data stream and both states
     * match. Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrilaTiaTemplate that = (BrilaTiaTemplate) o;

        return pushMode == that.pushMode
                && Float.compare(that.buttonLow, buttonLow) == 0
                && Float.compare(that.buttonHigh, buttonHigh) == 0
                && Objects.equals(buttonDataStream, that.buttonDataStream)
                && Objects.equals(stateOn, that.stateOn)
                && Objects.equals(stateOff, that.stateOff);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.buttonDataStream, flags);
        // Parcel has no boolean writer here, so push mode is stored as a byte: 1 for true and 0
        // for false.
        dest.writeByte(this.pushMode ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.stateOn, flags);
        dest.writeParcelable(this.stateOff, flags);
        dest.writeFloat(this.buttonLow);
        dest.writeFloat(this.buttonHigh);
    }

    /**
     * Fields are read in the same order writeToParcel wrote them, so a change to one method needs
     * the same change in the other.
     */
    protected BrilaTiaTemplate(Parcel in) {
        super(in);
        this.buttonDataStream = in.readParcelable(DataStream.class.getClassLoader());
        this.pushMode = in.readByte() != 0;
        this.stateOn = in.readParcelable(State.class.getClassLoader());
        this.stateOff = in.readParcelable(State.class.getClassLoader());
        this.buttonLow = in.readFloat();
        this.buttonHigh = in.readFloat();
    }

    /**
     * Android uses this creator to rebuild templates from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<BrilaTiaTemplate> CREATOR = new Parcelable.Creator<BrilaTiaTemplate>() {
        @Override
        public BrilaTiaTemplate createFromParcel(Parcel source) {
            return new BrilaTiaTemplate(source);
        }

        @Override
        public BrilaTiaTemplate[] newArray(int size) {
            return new BrilaTiaTemplate[size];
        }
    };
}
