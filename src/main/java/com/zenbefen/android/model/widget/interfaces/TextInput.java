/*
 * Models a text input widget on one pin with a hint, a limit and a font size, on top of
 * ColorOnePinWidget. The constructor sets limit to DEFAULT_LIMIT and font size to MEDIUM and
 * leaves the hint null. isChanged compares against the hint and limit defaults. copy, equals and
 * the parcel code each handle the same three fields after the superclass state.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

public class TextInput extends ColorOnePinWidget implements FontSizeWidget {

    /**
     * The starting value of limit and the value isChanged treats as unchanged.
     */
    private static final int DEFAULT_LIMIT = 5;
    private String hint;
    /**
     * setLimit makes no range check, so any int, including zero or a negative value, is stored and
     * parceled.
     */
    private int limit;
    private FontSize fontSize;

    public TextInput() {
        super(WidgetType.TEXT_INPUT);
        limit = DEFAULT_LIMIT;
        fontSize = FontSize.MEDIUM;
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof TextInput) {
            TextInput textInput = (TextInput) newWidget;
            this.hint = textInput.hint;
            this.limit = textInput.limit;
            this.fontSize = textInput.fontSize;
        }
    }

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

        TextInput textInput = (TextInput) o;

        return !(limit != textInput.limit || !Objects.equals(hint, textInput.hint) || fontSize != textInput.fontSize);
    }

    @Override
    public boolean isChanged() {
        // Null and empty hints both count as no hint. Font size is not compared here, so a size
        // other than MEDIUM on its own leaves the result to the parent.
        if (!TextUtils.isEmpty(hint)) {
            return true;
        }
        if (limit != DEFAULT_LIMIT) {
            return true;
        }
        return super.isChanged();
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    //------------------ Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        // The order is hint, limit, then font size, and the Parcel constructor reads them back in
        // that order.
        dest.writeInt(this.limit);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

    protected TextInput(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.limit = in.readInt();
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

    public static final Parcelable.Creator<TextInput> CREATOR = new Parcelable.Creator<TextInput>() {
        @Override
        public TextInput createFromParcel(Parcel source) {
            return new TextInput(source);
        }

        @Override
        public TextInput[] newArray(int size) {
            return new TextInput[size];
        }
    };
}
