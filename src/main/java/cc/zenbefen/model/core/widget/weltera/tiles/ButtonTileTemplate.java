/*
 * A concrete button tile template for TileMode.BUTTON that adds one flag, labelsVisibility, to the
 * push mode, states and range of AbstractButtonTileTemplate. Its tile color is kept in the off
 * state rather than in a field of its own. CREATOR rebuilds instances from a parcel through the
 * protected parcel constructor.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

public class ButtonTileTemplate extends AbstractButtonTileTemplate {

    private boolean labelsVisibility = false;

    public ButtonTileTemplate() {
        super(TileMode.BUTTON);
    }

    public ButtonTileTemplate(long id) {
        super(id, TileMode.BUTTON);
    }

    public ButtonTileTemplate(ButtonTileTemplate buttonTileTemplate) {
        super(buttonTileTemplate);
        this.labelsVisibility = buttonTileTemplate.labelsVisibility;
    }

    public boolean isLabelsVisibility() {
        return labelsVisibility;
    }

    public void setLabelsVisibility(boolean labelsVisibility) {
        this.labelsVisibility = labelsVisibility;
    }

    @Override
    public void copy(TileTemplate value) {
        super.copy(value);
        if (value instanceof ButtonTileTemplate) {
            ButtonTileTemplate buttonTileTemplate = (ButtonTileTemplate) value;
            this.labelsVisibility = buttonTileTemplate.labelsVisibility;
        }
    }

    @Override
    public boolean isChanged() {
        // A visible label by itself marks the template as changed; otherwise the parent's checks
        // decide.
        return labelsVisibility || super.isChanged();
    }

    @Override
    public int getTileColor() {
        // The tile color is the off state's color, so setting it here and setting it on
        // getStateOff() change the same value.
        return getStateOff().getTileColor();
    }

    @Override
    public void setTileColor(int tileColor) {
        getStateOff().setTileColor(tileColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ButtonTileTemplate that = (ButtonTileTemplate) o;

        return labelsVisibility == that.labelsVisibility;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after all the parent fields, which matches the read that follows super(in)
        // below.
        dest.writeByte(this.labelsVisibility ? (byte) 1 : (byte) 0);
    }

    protected ButtonTileTemplate(Parcel in) {
        super(in);
        this.labelsVisibility = in.readByte() != 0;
    }

    /**
     * Android calls this creator to rebuild templates from a parcel; the Parcelable contract looks
     * it up by this static field name.
     */
    public static final Parcelable.Creator<ButtonTileTemplate> CREATOR = new Parcelable.Creator<ButtonTileTemplate>() {
        @Override
        public ButtonTileTemplate createFromParcel(Parcel source) {
            return new ButtonTileTemplate(source);
        }

        @Override
        public ButtonTileTemplate[] newArray(int size) {
            return new ButtonTileTemplate[size];
        }
    };
}
