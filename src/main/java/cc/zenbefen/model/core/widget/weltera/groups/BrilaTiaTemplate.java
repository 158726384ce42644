/*
 * Defines an icon-button group template (GroupMode.ICON_BUTTON) that holds a button data stream,
 * on and off states, a low/high value pair and a push-mode flag. The copy constructor and copy()
 * write a source's values into this instance's existing objects. Parcel reading and writeToParcel
 * move the same fields in one fixed order. createGroup passes only the button stream on to the new
 * Group.
 */
package cc.zenbefen.model.core.widget.weltera.groups;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupMode;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.State;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class BrilaTiaTemplate extends GroupTemplate {

    public static final Parcelable.Creator<BrilaTiaTemplate> CREATOR =
            new Parcelable.Creator<BrilaTiaTemplate>() {
                public BrilaTiaTemplate createFromParcel(Parcel source) {
                    return new BrilaTiaTemplate(source);
                }

                public BrilaTiaTemplate[] newArray(int size) {
                    return new BrilaTiaTemplate[size];
                }
            };

    /**
     * With these defaults a fresh template needs no further setup: the range starts at 0 and 1,
     * and the stream and both states are non-null objects that the copy paths write into.
     */
    private DataStream buttonDataStream = new DataStream();
    private State stateOn = new State();
    private State stateOff = new State();
    private float buttonLow = 0;
    private float buttonHigh = 1;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean pushMode;

    public BrilaTiaTemplate(long id) {
        super(id, GroupMode.ICON_BUTTON);
    }

    public BrilaTiaTemplate() {
        super(GroupMode.ICON_BUTTON);
    }

    /**
     * Copies base fields first, then writes the source's stream and states into this instance's
     * own DataStream and State objects through set and copy, instead of taking the source's
     * references.
     */
    public BrilaTiaTemplate(BrilaTiaTemplate value) {
        super(value);
        buttonDataStream.set(value.buttonDataStream);
        this.pushMode = value.pushMode;
        this.stateOn.copy(value.stateOn);
        this.stateOff.copy(value.stateOff);
        this.buttonLow = value.buttonLow;
        this.buttonHigh = value.buttonHigh;
    }

    /**
     * Reads in the order writeToParcel writes: base fields, stream, push flag as one byte (any
     * nonzero byte means true), on state, off state, low, high. Unlike the copy paths, it replaces
     * the field objects with the ones it reads.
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

    @Override
    public void copy(GroupTemplate value) {
        super.copy(value);
        if (value instanceof BrilaTiaTemplate) {
            BrilaTiaTemplate iconButtonTile = (BrilaTiaTemplate) value;
            this.buttonDataStream.set(iconButtonTile.buttonDataStream);
            this.pushMode = iconButtonTile.pushMode;
            this.stateOn.copy(iconButtonTile.stateOn);
            this.stateOff.copy(iconButtonTile.stateOff);
            this.buttonLow = iconButtonTile.buttonLow;
            this.buttonHigh = iconButtonTile.buttonHigh;
        }
    }

    public float getButtonLow() {
        return buttonLow;
    }

    public void setButtonLow(float buttonLow) {
        this.buttonLow = buttonLow;
    }

    public float getButtonHigh() {
        return buttonHigh;
    }

    public void setButtonHigh(float buttonHigh) {
        this.buttonHigh = buttonHigh;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public State getStateOn() {
        return stateOn;
    }

    public State getStateOff() {
        return stateOff;
    }

    public DataStream getButtonDataStream() {
        return buttonDataStream;
    }

    @Override
    public Group createGroup(int id) {
        Group group = new Group(0, 1);
        group.setId(id);
        group.setTemplateId(getId());
        DataStream[] controlDataStreamList = group.getControlDataStreams();
        controlDataStreamList[0].set(buttonDataStream);

        return group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BrilaTiaTemplate that = (BrilaTiaTemplate) o;
        return pushMode == that.pushMode &&
                Float.compare(that.buttonLow, buttonLow) == 0 &&
                Float.compare(that.buttonHigh, buttonHigh) == 0 &&
                Objects.equals(buttonDataStream, that.buttonDataStream) &&
                Objects.equals(stateOn, that.stateOn) &&
                Objects.equals(stateOff, that.stateOff);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.buttonDataStream, flags);
        dest.writeByte(this.pushMode ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.stateOn, flags);
        dest.writeParcelable(this.stateOff, flags);
        dest.writeFloat(this.buttonLow);
        dest.writeFloat(this.buttonHigh);
    }

}
