/*
 * Holds the look of one tile state: a tile color, an icon name and color, and a text and its
 * color. Colors are kept as Color objects but read and set as packed ints, and copy writes into
 * this state's existing Color objects, so the two states do not share them afterwards. equals and
 * hashCode cover the same five fields, and the Parcel form writes them in a fixed order that the
 * Parcel constructor reads back.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;

import java.util.Objects;

public final class State implements Parcelable {

    private Color tileColor = new Color();

    private String iconName;
    private Color iconColor = new Color();

    private String text;
    private Color textColor = new Color();

    /**
     * Passing null throws a NullPointerException at the first field; the two strings are shared by
     * reference.
     */
    public void copy(State otherState) {
        this.tileColor.set(otherState.tileColor);
        this.iconName = otherState.iconName;
        this.iconColor.set(otherState.iconColor);
        this.text = otherState.text;
        this.textColor.set(otherState.textColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        State state = (State) o;
        return Objects.equals(tileColor, state.tileColor) &&
                Objects.equals(iconName, state.iconName) &&
                Objects.equals(iconColor, state.iconColor) &&
                Objects.equals(text, state.text) &&
                Objects.equals(textColor, state.textColor);
    }

    /**
     * Returns the packed int from Color.getInt rather than the Color object, so callers cannot
     * alter the stored color through it.
     */
    public int getIconColor() {
        return iconColor.getInt();
    }

    public String getIconName() {
        return iconName;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public int getTileColor() {
        return tileColor.getInt();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal states produce equal hashes.
        return Objects.hash(tileColor, iconName, iconColor, text, textColor);
    }

    /**
     * Changes the existing Color in place rather than replacing it.
     */
    public void setIconColor(int color) {
        this.iconColor.set(color);
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    public void setTileColor(int color) {
        this.tileColor.set(color);
    }

    @Override
    public String toString() {
        return "State{" +
                "tileColor=" + tileColor +
                ", iconName='" + iconName + '\'' +
                ", iconColor=" + iconColor +
                ", text='" + text + '\'' +
                ", textColor=" + textColor +
                '}';
    }

    //---------------------// Parcelable stuff //----------------------//

    public State() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tileColor, flags);
        dest.writeString(this.iconName);
        dest.writeParcelable(this.iconColor, flags);
        dest.writeString(this.text);
        dest.writeParcelable(this.textColor, flags);
    }

    /**
     * Unlike the no-argument constructor, this one keeps the Color instances read from the Parcel,
     * in the order writeToParcel wrote them.
     */
    protected State(Parcel in) {
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.iconName = in.readString();
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.text = in.readString();
        this.textColor = in.readParcelable(Color.class.getClassLoader());
    }

    /**
     * Android framework hook that rebuilds a State through the Parcel constructor.
     */
    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel source) {
            return new State(source);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
