/*
 * Models a two-state button widget whose on and off looks are each held in a ButtonState. The font
 * size, edge, style, lock flag and icon settings are shared by both states. Data comes in through
 * copy from another widget, through Parcel reading (in the exact order writeToParcel wrote it),
 * through Gson with a post-deserialize hook, and through setProperty for string updates. Style and
 * edge are kept coupled: a TEXT style means a TEXT edge, and a loaded TEXT edge brings the TEXT
 * style back. isChanged tells whether any setting differs from the field defaults.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;
import io.gsonfire.annotations.ExcludeByValue;
import io.gsonfire.annotations.PostDeserialize;

public class StyledButton extends AbstractButton implements HasThemeSettings, FontSizeWidget {

    /**
     * Each state starts as its own ButtonState, so setProperty and copy can write into it at once;
     * the Parcel constructor replaces both with the objects read back.
     */
    private ButtonState onButtonState = new ButtonState();
    private ButtonState offButtonState = new ButtonState();

    private FontSize fontSize = FontSize.MEDIUM;

    private Edge edge = Edge.ROUNDED;
    private ButtonStyle buttonStyle = ButtonStyle.SOLID;
    /**
     * Written to JSON through gson-fire's ExcludeByValue with ExcludeFalseBooleanStrategy, so
     * whether the field appears in output is decided by that strategy from its value.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean lockSize;
    private ButtonIconStyle iconStyle = ButtonIconStyle.NONE;
    private String icon;

    public StyledButton() {
        super(WidgetType.STYLED_BUTTON);
    }

    /**
     * Parcelable factory; each instance is rebuilt by the private Parcel constructor, which calls
     * the superclass Parcel constructor first.
     */
    public static final Creator<StyledButton> CREATOR = new Creator<StyledButton>() {
        @Override
        public StyledButton createFromParcel(Parcel source) {
            return new StyledButton(source);
        }

        @Override
        public StyledButton[] newArray(int size) {
            return new StyledButton[size];
        }
    };

    /**
     * Superclass fields are compared first, then every field declared here; the two states are
     * compared with ButtonState.equals, which covers text, icon, plain and theme colors.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StyledButton that = (StyledButton) o;

        if (lockSize != that.lockSize) return false;
        if (!Objects.equals(onButtonState, that.onButtonState))
            return false;
        if (!Objects.equals(offButtonState, that.offButtonState))
            return false;
        if (fontSize != that.fontSize) return false;
        if (edge != that.edge) return false;
        if (buttonStyle != that.buttonStyle) return false;
        if (iconStyle != that.iconStyle) return false;
        return Objects.equals(icon, that.icon);
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public ButtonState getOnButtonState() {
        return onButtonState;
    }

    public ButtonState getOffButtonState() {
        return offButtonState;
    }

    public Edge getEdge() {
        return edge;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public void setIconStyle(ButtonIconStyle iconStyle) {
        this.iconStyle = iconStyle;
    }

    /**
     * A null iconStyle, which a -1 in a Parcel or an absent JSON field leaves behind, is replaced
     * by NONE and stored, so callers never get null from here.
     */
    public ButtonIconStyle getIconStyle() {
        if (iconStyle == null) {
            iconStyle = ButtonIconStyle.NONE;
        }
        return iconStyle;
    }

    /**
     * Same lazy default as getIconStyle: a null style becomes SOLID and is stored back into the
     * field.
     */
    public ButtonStyle getButtonStyle() {
        if (buttonStyle == null) {
            buttonStyle = ButtonStyle.SOLID;
        }
        return buttonStyle;
    }

    /**
     * Keeps edge and style consistent. Choosing TEXT forces the TEXT edge; leaving TEXT while the
     * edge is still TEXT resets it to ROUNDED; any other edge is kept. Example: TEXT then OUTLINE
     * gives edge TEXT then ROUNDED, while SHARP then OUTLINE keeps SHARP.
     */
    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
        if (buttonStyle == ButtonStyle.TEXT) {
            edge = Edge.TEXT;
        } else {
            if (this.edge == Edge.TEXT) {
                this.edge = Edge.ROUNDED;
            }
        }
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public boolean isLockSize() {
        return lockSize;
    }

    /**
     * The superclass part is copied first. Button fields are copied only when the source is also a
     * StyledButton. The states are copied into this button's existing ButtonState objects, so it
     * keeps its own instances rather than sharing the source's.
     */
    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof StyledButton) {
            StyledButton that = (StyledButton) w;
            this.onButtonState.copy(that.onButtonState);
            this.offButtonState.copy(that.offButtonState);
            this.fontSize = that.fontSize;
            this.edge = that.edge;
            this.buttonStyle = that.buttonStyle;
            this.lockSize = that.lockSize;
            this.iconStyle = that.iconStyle;
            this.icon = that.icon;
        }
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly. Enums are
     * written as their ordinal, or -1 for null, so reordering an enum's constants changes what a
     * stored parcel decodes to.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.onButtonState, flags);
        dest.writeParcelable(this.offButtonState, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());
        // lockSize is one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.lockSize ? (byte) 1 : (byte) 0);
        dest.writeInt(this.iconStyle == null ? -1 : this.iconStyle.ordinal());
        dest.writeString(this.icon);
    }

    /**
     * Reads the fields back in writeToParcel's order; each -1 ordinal becomes null, which the lazy
     * getters for style and icon style later turn into defaults.
     */
    private StyledButton(Parcel in) {
        super(in);
        this.onButtonState = in.readParcelable(ButtonState.class.getClassLoader());
        this.offButtonState = in.readParcelable(ButtonState.class.getClassLoader());
        int tmp = in.readInt();
        // Example: a null fontSize is written as -1 and read back as null; any other value is
        // written as its ordinal i and read back as FontSize.values()[i].
        this.fontSize = tmp == -1 ? null : FontSize.values()[tmp];
        tmp = in.readInt();
        this.edge = tmp == -1 ? null : Edge.values()[tmp];
        tmp = in.readInt();
        this.buttonStyle = tmp == -1 ? null : ButtonStyle.values()[tmp];
        this.lockSize = in.readByte() != 0;
        tmp = in.readInt();
        this.iconStyle = tmp == -1 ? null : ButtonIconStyle.values()[tmp];
        this.icon = in.readString();
    }

    /**
     * Runs after Gson fills the fields. It mirrors setButtonStyle in the other direction: JSON
     * with edge TEXT and style SOLID ends up with style TEXT. JSON with style TEXT and another
     * edge is left unchanged.
     */
    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (this.edge == Edge.TEXT) {
            this.buttonStyle = ButtonStyle.TEXT;
        }
    }

    /**
     * True as soon as fontSize, edge, buttonStyle or iconStyle differs from its field default,
     * either state reports a change, or an icon is set. A null fontSize or edge also counts as
     * changed, since null differs from the default. Otherwise the superclass decides.
     */
    @Override
    public boolean isChanged() {
        if (fontSize != FontSize.MEDIUM
                || edge != Edge.ROUNDED
                || buttonStyle != ButtonStyle.SOLID
                || iconStyle != ButtonIconStyle.NONE
                || onButtonState.isChanged()
                || offButtonState.isChanged()) {
            return true;
        } else if (icon != null) {
            return true;
        }
        return super.isChanged();
    }

    /**
     * Labels are stored as given. The four color properties parse the value with Color.parseColor,
     * and a value it rejects returns false and leaves the state unchanged. Properties not handled
     * here go to the superclass, whose result is returned.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case ON_LABEL:
                ButtonState.setStateText(onButtonState, value);
                return true;
            case OFF_LABEL:
                ButtonState.setStateText(offButtonState, value);
                return true;
            case ON_COLOR: {
                int tmpColor;
                try {
                    tmpColor = Color.parseColor(value);
                    // Transparency is dropped: any alpha below 0xff is raised to 0xff, so
                    // "#80FF0000" is stored as opaque 0xFFFF0000.
                    if (Color.alpha(tmpColor) < 0xff) {
                        tmpColor = ColorUtils.setAlphaComponent(tmpColor, 0xff);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                // The int setter updates both the plain text color and the state's theme text
                // color.
                onButtonState.setTextColor(tmpColor);
                return true;
            }
            case OFF_COLOR: {
                int tmpColor;
                try {
                    tmpColor = Color.parseColor(value);
                    if (Color.alpha(tmpColor) < 0xff) {
                        tmpColor = ColorUtils.setAlphaComponent(tmpColor, 0xff);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                offButtonState.setTextColor(tmpColor);
                return true;
            }
            case ON_BACK_COLOR: {
                int tmpColor;
                try {
                    tmpColor = Color.parseColor(value);
                    if (Color.alpha(tmpColor) < 0xff) {
                        tmpColor = ColorUtils.setAlphaComponent(tmpColor, 0xff);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                onButtonState.setBackgroundColor(tmpColor);
                return true;
            }
            case OFF_BACK_COLOR: {
                int tmpColor;
                try {
                    tmpColor = Color.parseColor(value);
                    if (Color.alpha(tmpColor) < 0xff) {
                        tmpColor = ColorUtils.setAlphaComponent(tmpColor, 0xff);
                    }
                } catch (IllegalArgumentException iae) {
                    return false;
                }
                offButtonState.setBackgroundColor(tmpColor);
                return true;
            }
            default:
                return super.setProperty(property, value);
        }
    }

    /**
     * TEXT is meant to go with the TEXT button style, and setButtonStyle and postProcessGson
     * maintain that pairing. Neither preset array includes TEXT; DEFAULT_N_CUSTOM is DEFAULT plus
     * CUSTOM.
     */
    public enum Edge {
        ROUNDED,
        SHARP,
        PILL,
        CUSTOM,
        TEXT;

        public static final Edge[] DEFAULT = {ROUNDED, SHARP, PILL};
        public static final Edge[] DEFAULT_N_CUSTOM = {ROUNDED, SHARP, PILL, CUSTOM};
    }

    public enum ButtonStyle {
        SOLID,
        OUTLINE,
        SOLID_STROKE,
        TEXT;

        /**
         * DEFAULT leaves out TEXT, and ALL adds it at the end.
         */
        public static final ButtonStyle[] DEFAULT = {SOLID, OUTLINE, SOLID_STROKE};
        public static final ButtonStyle[] ALL = {SOLID, OUTLINE, SOLID_STROKE, TEXT};
    }

    public enum ButtonIconStyle {
        NONE,
        START,
        END
    }

    /**
     * Holds the look of one state. Each color role has a plain Color and a ThemeColor: the int
     * setters update both, while the object setters replace only one of them.
     */
    public static final class ButtonState implements Parcelable {
        private String text;
        private cc.zenbefen.model.additional.Color textColor = new cc.zenbefen.model.additional.Color();
        private cc.zenbefen.model.additional.Color backgroundColor = new cc.zenbefen.model.additional.Color();
        private String iconName;

        private ThemeColor themeTextColor = new ThemeColor();
        private ThemeColor themeBackgroundColor = new ThemeColor();

        public ButtonState() {
        }

        /**
         * Strings are copied by reference. Plain colors are copied into this state's own Color
         * objects, and theme colors are replaced with ThemeColor.clone results, so later edits to
         * the source do not reach this state.
         */
        public void copy(ButtonState that) {
            this.text = that.text;
            this.iconName = that.iconName;
            this.textColor.set(that.textColor);
            this.backgroundColor.set(that.backgroundColor);
            this.themeTextColor = ThemeColor.clone(that.themeTextColor);
            this.themeBackgroundColor = ThemeColor.clone(that.themeBackgroundColor);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || ButtonState.class != o.getClass()) return false;

            ButtonState that = (ButtonState) o;

            if (!Objects.equals(text, that.text)) return false;
            if (!Objects.equals(textColor, that.textColor)) return false;
            if (!Objects.equals(backgroundColor, that.backgroundColor)) return false;
            if (!Objects.equals(iconName, that.iconName)) return false;
            if (!Objects.equals(themeTextColor, that.themeTextColor))
                return false;
            return Objects.equals(themeBackgroundColor, that.themeBackgroundColor);
        }

        /**
         * Combines the same six fields that equals compares, in the same order, with the usual 31
         * multiplier; a null field contributes 0.
         */
        @Override
        public int hashCode() {
            int result = text != null ? text.hashCode() : 0;
            result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
            result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
            result = 31 * result + (iconName != null ? iconName.hashCode() : 0);
            result = 31 * result + (themeTextColor != null ? themeTextColor.hashCode() : 0);
            result = 31 * result + (themeBackgroundColor != null ? themeBackgroundColor.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "ButtonState{"
                    + "text='" + text + '\''
                    + ", textColor=" + textColor
                    + ", backgroundColor=" + backgroundColor
                    + ", iconName='" + iconName + '\''
                    + ", themeTextColor=" + themeTextColor
                    + ", themeBackgroundColor=" + themeBackgroundColor
                    + '}';
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getTextColor() {
            return textColor.getInt();
        }

        public cc.zenbefen.model.additional.Color textColor() {
            return textColor;
        }

        /**
         * Writing an int keeps the plain color and the theme color in step; the object overload
         * below replaces only the plain Color.
         */
        public void setTextColor(int color) {
            this.textColor.set(color);
            this.themeTextColor.setColor(color);
        }

        /**
         * Swaps in the given Color object itself; themeTextColor is left as it was.
         */
        public void setTextColor(cc.zenbefen.model.additional.Color color) {
            this.textColor = color;
        }

        public int getBackgroundColor() {
            return backgroundColor.getInt();
        }

        public cc.zenbefen.model.additional.Color backgroundColor() {
            return backgroundColor;
        }

        /**
         * Like setTextColor(int): sets both the plain and the theme background color.
         */
        public void setBackgroundColor(int color) {
            this.backgroundColor.set(color);
            this.themeBackgroundColor.setColor(color);
        }

        public void setBackgroundColor(cc.zenbefen.model.additional.Color backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        /**
         * Only the icon and the text count. Colors are ignored, and text that is null or "" counts
         * as unchanged.
         */
        public boolean isChanged() {
            return iconName != null || !TextUtils.isEmpty(text);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order must match the private Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeParcelable(this.textColor, flags);
            dest.writeParcelable(this.backgroundColor, flags);
            dest.writeString(this.iconName);
            dest.writeParcelable(this.themeTextColor, flags);
            dest.writeParcelable(this.themeBackgroundColor, flags);
        }

        private ButtonState(Parcel in) {
            this.text = in.readString();
            this.textColor = in.readParcelable(cc.zenbefen.model.additional.Color.class.getClassLoader());
            this.backgroundColor = in.readParcelable(cc.zenbefen.model.additional.Color.class.getClassLoader());
            this.iconName = in.readString();
            this.themeTextColor = in.readParcelable(ThemeColor.class.getClassLoader());
            this.themeBackgroundColor = in.readParcelable(ThemeColor.class.getClassLoader());
        }

        public static final Creator<ButtonState> CREATOR = new Creator<ButtonState>() {
            @Override
            public ButtonState createFromParcel(Parcel source) {
                return new ButtonState(source);
            }

            @Override
            public ButtonState[] newArray(int size) {
                return new ButtonState[size];
            }
        };

        public ThemeColor getThemeTextColor() {
            return themeTextColor;
        }

        public void setThemeTextColor(ThemeColor themeTextColor) {
            this.themeTextColor = themeTextColor;
        }

        public ThemeColor getThemeBackgroundColor() {
            return themeBackgroundColor;
        }

        public void setThemeBackgroundColor(ThemeColor themeBackgroundColor) {
            this.themeBackgroundColor = themeBackgroundColor;
        }

        /**
         * Runs after Gson deserialization. A missing theme color is created, and an empty one is
         * seeded from the matching plain color's int value. JSON that carries only plain colors
         * therefore still ends up with matching theme colors.
         */
        @PostDeserialize
        @Keep
        public void postProcessGson() {
            if (this.themeTextColor == null) {
                this.themeTextColor = new ThemeColor();
            }
            if (this.themeTextColor.isEmpty()) {
                themeTextColor.setColor(textColor.getInt());
            }

            if (this.themeBackgroundColor == null) {
                this.themeBackgroundColor = new ThemeColor();
            }
            if (this.themeBackgroundColor.isEmpty()) {
                themeBackgroundColor.setColor(backgroundColor.getInt());
            }
        }

        /**
         * Package-level text setter that setProperty uses for ON_LABEL and OFF_LABEL; it stores
         * the value as given.
         */
        static void setStateText(ButtonState buttonState, String value) {
            buttonState.text = value;
        }
    }
}
