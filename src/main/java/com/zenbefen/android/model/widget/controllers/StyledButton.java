/*
 * Holds the editable model of a two-state styled button: one ButtonState per state (label, icon
 * name, text colour and background colour) plus font size, edge shape, fill style and a size-lock
 * flag. The constructor sets defaults, initTheme fills in colours from an AppTheme, and
 * setProperty applies string-keyed updates. isChanged reports any difference from the constructor
 * defaults. copy, equals and the Parcel write/read pair each cover the same fields, and the write
 * and read order must stay identical.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

import n0.b_2;

public class StyledButton extends AbstractButton implements ThemableWidget, FontSizeWidget {

    /**
     * Edge values, like ButtonStyle values, are written to a parcel by ordinal, so reordering or
     * inserting constants changes how previously written parcels are read back.
     */
    public enum Edge {
        ROUNDED,
        SHARP,
        PILL,
        CUSTOM,
        TEXT
    }

    public enum ButtonStyle {
        SOLID,
        OUTLINE
    }

    /**
     * The state shown when the button is on; the constructor creates it, and only setOnButtonState
     * or the Parcel constructor replace it.
     */
    private ButtonState onButtonState;
    private ButtonState offButtonState;
    private FontSize fontSize;

    private Edge edge;
    private ButtonStyle buttonStyle;
    private boolean lockSize;

    /**
     * These defaults are what isChanged compares against, so changing one here also changes which
     * widgets count as modified.
     */
    public StyledButton() {
        super(WidgetType.STYLED_BUTTON);
        onButtonState = new ButtonState();
        offButtonState = new ButtonState();
        this.fontSize = FontSize.MEDIUM;
        this.edge = Edge.ROUNDED;
        this.buttonStyle = ButtonStyle.SOLID;
        this.lockSize = false;
    }

    /**
     * Only copies the button-specific fields when the source is a StyledButton; any other widget
     * type contributes only what super.copy takes. The states are updated through ButtonState.copy
     * rather than by assigning the source's references, so the two widgets never end up sharing
     * ButtonState objects.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof StyledButton) {
            StyledButton styledButton = (StyledButton) widget;

            this.onButtonState.copy(styledButton.onButtonState);
            this.offButtonState.copy(styledButton.offButtonState);
            this.fontSize = styledButton.fontSize;
            this.edge = styledButton.edge;
            this.buttonStyle = styledButton.buttonStyle;
            this.lockSize = styledButton.lockSize;
        }
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Both states get the same background, the type's default colour for this theme, and differ
     * only in text colour: on a light theme the on state uses the dark colour and the off state
     * the light one, and on a dark theme the reverse.
     */
    @Override
    public void initTheme(AppTheme theme) {
        int primaryColor = WidgetType.STYLED_BUTTON.getDefaultColor(theme);

        onButtonState.setBackgroundColor(primaryColor);
        onButtonState.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        offButtonState.setBackgroundColor(primaryColor);
        offButtonState.setTextColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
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

    public boolean isLockSize() {
        return lockSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    /**
     * Stores the given object itself, so unlike copy, the caller and this widget share it
     * afterwards.
     */
    public void setOnButtonState(ButtonState onButtonState) {
        this.onButtonState = onButtonState;
    }

    public void setOffButtonState(ButtonState offButtonState) {
        this.offButtonState = offButtonState;
    }

    /**
     * Labels are stored as given. Each colour case parses the value with Color.parseColor and
     * returns false when it throws IllegalArgumentException, leaving the state untouched.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case ON_LABEL: {
                onButtonState.setText(value);
                return true;
            }
            case OFF_LABEL: {
                offButtonState.setText(value);
                return true;
            }
            // ON_COLOR and OFF_COLOR set the text colour. For example "#FF0000" parses with alpha
            // 255 and is stored as parsed, while "#80FF0000" has alpha 128 and is first passed to
            // b_2.e with 255.
            case ON_COLOR: {
                try {
                    int color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = b_2.e(color, 255);
                    }
                    onButtonState.setTextColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            case OFF_COLOR: {
                try {
                    int color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = b_2.e(color, 255);
                    }
                    offButtonState.setTextColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            // The BACK_COLOR cases follow the same parse and alpha rule but write the background
            // colour instead of the text colour.
            case ON_BACK_COLOR: {
                try {
                    int color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = b_2.e(color, 255);
                    }
                    onButtonState.setBackgroundColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            case OFF_BACK_COLOR: {
                try {
                    int color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = b_2.e(color, 255);
                    }
                    offButtonState.setBackgroundColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            // Any property not handled above is left to the superclass, whose return value is
            // passed through unchanged.
            default: {
                return super.setProperty(property, value);
            }
        }
    }

    /**
     * Compares font size, edge and style with the constructor defaults and asks each state whether
     * it is changed. lockSize and buttonStyle-independent colours are not part of this check.
     */
    @Override
    public boolean isChanged() {
        return fontSize != FontSize.MEDIUM
                || edge != Edge.ROUNDED
                || buttonStyle != ButtonStyle.SOLID
                || onButtonState.isChanged()
                || offButtonState.isChanged()
                || super.isChanged();
    }

    /**
     * Requires the exact same runtime class and equal superclass fields, then compares every field
     * of this class, including both states through ButtonState.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        StyledButton that = (StyledButton) o;
        return lockSize == that.lockSize &&
                Objects.equals(onButtonState, that.onButtonState) &&
                Objects.equals(offButtonState, that.offButtonState) &&
                fontSize == that.fontSize &&
                edge == that.edge &&
                buttonStyle == that.buttonStyle;
    }

    public static final Parcelable.Creator<StyledButton> CREATOR = new Parcelable.Creator<StyledButton>() {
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
     * The field order written here (superclass data, on state, off state, font size, edge, style,
     * lock flag) must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.onButtonState, flags);
        dest.writeParcelable(this.offButtonState, flags);
        // A null enum is written as -1 so the reader can restore null. Any other value is written
        // as its ordinal.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());
        dest.writeByte(this.lockSize ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected StyledButton(Parcel in) {
        super(in);
        this.onButtonState = in.readParcelable(ButtonState.class.getClassLoader());
        this.offButtonState = in.readParcelable(ButtonState.class.getClassLoader());
        int tmpFontSize = in.readInt();
        // -1 maps back to null. Any other value indexes values(), so an ordinal outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : Edge.values()[tmpEdge];
        int tmpButtonStyle = in.readInt();
        this.buttonStyle = tmpButtonStyle == -1 ? null : ButtonStyle.values()[tmpButtonStyle];
        this.lockSize = in.readByte() != 0;
    }

    /**
     * The appearance of one button state. text and iconName start as null, and both colour holders
     * are created at field initialisation so the colour setters can call set on them directly.
     */
    public static final class ButtonState implements Parcelable {
        private String text;
        private com.zenbefen.android.model.additional.Color textColor = new com.zenbefen.android.model.additional.Color();
        private com.zenbefen.android.model.additional.Color backgroundColor = new com.zenbefen.android.model.additional.Color();
        private String iconName;

        public ButtonState() {
        }

        /**
         * Assigns the strings and sets both colour holders from the source through their set
         * methods, keeping this state's own colour objects.
         */
        public void copy(ButtonState buttonState) {
            this.text = buttonState.text;
            this.iconName = buttonState.iconName;
            this.textColor.set(buttonState.textColor);
            this.backgroundColor.set(buttonState.backgroundColor);
        }

        public int getBackgroundColor() {
            return backgroundColor.getInt();
        }

        public int getTextColor() {
            return textColor.getInt();
        }

        public void setBackgroundColor(int color) {
            backgroundColor.set(color);
        }

        public void setTextColor(int color) {
            textColor.set(color);
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        /**
         * A state counts as changed only when it has an icon name or non-empty text. Its colours
         * are not considered, so a state whose only edits are colours reports false.
         */
        public boolean isChanged() {
            return iconName != null || !TextUtils.isEmpty(text);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ButtonState that = (ButtonState) o;
            return Objects.equals(text, that.text) &&
                    Objects.equals(textColor, that.textColor) &&
                    Objects.equals(backgroundColor, that.backgroundColor) &&
                    Objects.equals(iconName, that.iconName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, textColor, backgroundColor, iconName);
        }

        @Override
        public String toString() {
            return "ButtonState{" +
                    "text='" + text + '\'' +
                    ", textColor=" + textColor +
                    ", backgroundColor=" + backgroundColor +
                    ", iconName='" + iconName + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes text, text colour, background colour, icon name. The Parcel constructor reads
         * them back in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeParcelable(this.textColor, flags);
            dest.writeParcelable(this.backgroundColor, flags);
            dest.writeString(this.iconName);
        }

        /**
         * Replaces both colour holders with the parcelled ones rather than setting the ones
         * created at field initialisation.
         */
        protected ButtonState(Parcel in) {
            this.text = in.readString();
            this.textColor = in.readParcelable(com.zenbefen.android.model.additional.Color.class.getClassLoader());
            this.backgroundColor = in.readParcelable(com.zenbefen.android.model.additional.Color.class.getClassLoader());
            this.iconName = in.readString();
        }

        public static final Parcelable.Creator<ButtonState> CREATOR = new Parcelable.Creator<ButtonState>() {
            @Override
            public ButtonState createFromParcel(Parcel source) {
                return new ButtonState(source);
            }

            @Override
            public ButtonState[] newArray(int size) {
                return new ButtonState[size];
            }
        };
    }
}
