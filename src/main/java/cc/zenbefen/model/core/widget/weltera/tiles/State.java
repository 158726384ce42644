/*
 * Holds the look of one tile state: a tile color, an icon name and color, text and a text color,
 * plus optional theme colors for the tile, icon and text. Plain colors live in Color holders that
 * are created with the object. Theme colors may be null until a theme getter creates one from the
 * matching plain color. copy, equals and the Parcel pair cover all eight fields, while hashCode
 * and toString use only the five plain ones.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.ThemeColor;

import java.util.Objects;

public final class State implements Parcelable {

    private Color tileColor = new Color();
    private String iconName;
    private Color iconColor = new Color();
    private String text;
    private Color textColor = new Color();
    /**
     * May stay null; getThemeTileColor fills it on first read, and the two theme fields below work
     * the same way.
     */
    private ThemeColor themeTileColor;
    private ThemeColor themeIconColor;
    private ThemeColor themeTextColor;

    public State() {
    }

    /**
     * Plain colors are copied into this state's own holders with set and theme colors are cloned,
     * so no color object is shared with the source.
     */
    public void copy(State state) {
        this.tileColor.set(state.tileColor);
        this.iconName = state.iconName;
        this.iconColor.set(state.iconColor);
        this.text = state.text;
        this.textColor.set(state.textColor);
        this.themeTileColor = cc.zenbefen.model.core.widget.ThemeColor.clone(state.themeTileColor);
        this.themeIconColor = cc.zenbefen.model.core.widget.ThemeColor.clone(state.themeIconColor);
        this.themeTextColor = cc.zenbefen.model.core.widget.ThemeColor.clone(state.themeTextColor);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        State state = (State) o;
        // Returns false as soon as any of the eight fields differs, and true only when all of them
        // match. Because the theme getters fill null fields, reading one can change the result
        // against a state whose matching field is still null.
        return !Objects.equals(tileColor, state.tileColor)
                || !Objects.equals(iconName, state.iconName)
                || !Objects.equals(iconColor, state.iconColor)
                || !Objects.equals(text, state.text)
                || !Objects.equals(textColor, state.textColor)
                || !Objects.equals(themeTileColor, state.themeTileColor)
                || !Objects.equals(themeIconColor, state.themeIconColor)
                || !Objects.equals(themeTextColor, state.themeTextColor) ? false : true;
    }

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

    public ThemeColor getThemeIconColor() {
        // Built from the icon color as it is at the first call; later setIconColor calls do not
        // update the stored theme color.
        if (themeIconColor == null) {
            themeIconColor = new ThemeColor(getIconColor());
        }
        return themeIconColor;
    }

    public ThemeColor getThemeTextColor() {
        if (themeTextColor == null) {
            themeTextColor = new ThemeColor(getTextColor());
        }
        return themeTextColor;
    }

    public ThemeColor getThemeTileColor() {
        if (themeTileColor == null) {
            themeTileColor = new ThemeColor(getTileColor());
        }
        return themeTileColor;
    }

    public int getTileColor() {
        return tileColor.getInt();
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Leaves out the theme colors that equals also compares; equal states still hash alike
        // because all five hashed fields are among those equals checks.
        return Objects.hash(tileColor,
                iconName,
                iconColor,
                text,
                textColor
        );
    }

    public Color iconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public void setThemeIconColor(ThemeColor themeIconColor) {
        this.themeIconColor = themeIconColor;
    }

    public void setThemeTextColor(ThemeColor themeTextColor) {
        this.themeTextColor = themeTextColor;
    }

    public void setThemeTileColor(ThemeColor themeTileColor) {
        this.themeTileColor = themeTileColor;
    }

    public void setTileColor(int tileBackgroundColor) {
        this.tileColor.set(tileBackgroundColor);
    }

    public Color textColor() {
        return textColor;
    }

    public Color tileColor() {
        return tileColor;
    }

    public String toString() {
        return "State{tileColor=" + tileColor + ", iconName='" + iconName + '\'' + ", iconColor=" + iconColor + ", text='"
                + text + '\'' + ", textColor=" + textColor + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Theme fields may be null, and writeParcelable and readParcelable carry null through, so a
     * null theme color is still null after unparcelling.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tileColor, flags);
        dest.writeString(this.iconName);
        dest.writeParcelable(this.iconColor, flags);
        dest.writeString(this.text);
        dest.writeParcelable(this.textColor, flags);
        dest.writeParcelable(this.themeTileColor, flags);
        dest.writeParcelable(this.themeIconColor, flags);
        dest.writeParcelable(this.themeTextColor, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * made to the other.
     */
    private State(Parcel in) {
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.iconName = in.readString();
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.text = in.readString();
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.themeTileColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeIconColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeTextColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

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
