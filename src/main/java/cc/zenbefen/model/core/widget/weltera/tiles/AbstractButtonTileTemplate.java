/*
 * Holds the shared settings of button-like tile templates: a push-mode flag, an on and an off
 * State, and a deprecated low/high output range that defaults to 0 and 1. Every way of building
 * one (new, with an id, by copy, from a parcel) sets up the TileTemplate base first and then these
 * fields. The copy, equals, isChanged and writeToParcel methods each call the parent first and
 * then handle these fields. Subclasses append their own fields after these, so a parcel holds the
 * base fields, then these, then the subclass's.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.text.TextUtils;

import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractButtonTileTemplate extends TileTemplate {

    private boolean pushMode;

    private State stateOn = new State();
    private State stateOff = new State();

    @Deprecated
    private float buttonLow = 0f;
    @Deprecated
    private float buttonHigh = 1f;

    /**
     * New templates always start with the BUTTON interaction; callers can change it afterwards
     * through setInteraction.
     */
    AbstractButtonTileTemplate(TileMode mode) {
        super(mode);
        setInteraction(Interaction.BUTTON);
    }

    AbstractButtonTileTemplate(long id, TileMode mode) {
        super(id, mode);
        setInteraction(Interaction.BUTTON);
    }

    /**
     * The states are copied into this template's own State objects, so the two templates don't
     * share a State.
     */
    AbstractButtonTileTemplate(AbstractButtonTileTemplate buttonTileTemplate) {
        super(buttonTileTemplate);
        this.pushMode = buttonTileTemplate.pushMode;
        this.stateOn.copy(buttonTileTemplate.stateOn);
        this.stateOff.copy(buttonTileTemplate.stateOff);
        this.buttonHigh = buttonTileTemplate.buttonHigh;
        this.buttonLow = buttonTileTemplate.buttonLow;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    /**
     * Returns the live State, not a copy, so changes made through it alter this template directly.
     */
    public State getStateOn() {
        return stateOn;
    }

    public State getStateOff() {
        return stateOff;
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

    @Override
    public void copy(TileTemplate value) {
        super.copy(value);
        // The instanceof check allows copying from a template of another kind: only the base
        // fields transfer then, and these keep their current values.
        if (value instanceof AbstractButtonTileTemplate) {
            AbstractButtonTileTemplate abstractButtonTileTemplate = (AbstractButtonTileTemplate) value;
            this.pushMode = abstractButtonTileTemplate.pushMode;
            this.stateOn.copy(abstractButtonTileTemplate.stateOn);
            this.stateOff.copy(abstractButtonTileTemplate.stateOff);
            this.buttonHigh = abstractButtonTileTemplate.buttonHigh;
            this.buttonLow = abstractButtonTileTemplate.buttonLow;
        }
    }

    @Override
    public boolean isChanged() {
        // With push mode off the template always counts as changed. With it on, empty icons and
        // texts, a low of 0 and a high of 1 give false unless the base reports a change, while a
        // high of 5 gives true.
        if (!pushMode) {
            return true;
        }
        return !TextUtils.isEmpty(stateOn.getIconName())
                || !TextUtils.isEmpty(stateOn.getText())
                || !TextUtils.isEmpty(stateOff.getIconName())
                || !TextUtils.isEmpty(stateOff.getText())
                || buttonLow != 0
                || buttonHigh != 1
                || super.isChanged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractButtonTileTemplate tile = (AbstractButtonTileTemplate) o;

        if (pushMode != tile.pushMode) return false;
        // Float.compare treats -0f and 0f as different and NaN as equal to itself, unlike the ==
        // used in isChanged.
        if (Float.compare(tile.buttonLow, buttonLow) != 0) return false;
        if (Float.compare(tile.buttonHigh, buttonHigh) != 0) return false;
        if (!Objects.equals(stateOn, tile.stateOn)) return false;
        return Objects.equals(stateOff, tile.stateOff);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here must match the read order in the parcel constructor field by field,
        // or every later field is read misaligned.
        dest.writeByte(this.pushMode ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.stateOn, flags);
        dest.writeParcelable(this.stateOff, flags);
        dest.writeFloat(this.buttonLow);
        dest.writeFloat(this.buttonHigh);
    }

    protected AbstractButtonTileTemplate(Parcel in) {
        super(in);
        this.pushMode = in.readByte() != 0;
        // These replace the State objects created by the field initializers with the ones read
        // from the parcel.
        this.stateOn = in.readParcelable(State.class.getClassLoader());
        this.stateOff = in.readParcelable(State.class.getClassLoader());
        this.buttonLow = in.readFloat();
        this.buttonHigh = in.readFloat();
    }

}
