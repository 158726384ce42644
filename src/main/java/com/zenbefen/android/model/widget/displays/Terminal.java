/*
 * Terminal widget that keeps a bounded in-memory list of text lines fed by pin values, plus four
 * display flags. Incoming values pass from setValue(id, type, pin, value), which splits them on
 * NUL characters, to setValue(String). There the text "clr" clears the list, and anything else is
 * appended through addLine, which trims the oldest lines once the cap is passed. The lines are
 * transient: they are not parcelled or compared in equals, and only copyValue carries them between
 * instances, while copy handles the flags.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for representing Terminal widget
 */
public final class Terminal extends ColorOnePinWidget implements MultipleValueWidget {

    private static final int LINES_LIMIT = 500;
    private static final int LINES_REMOVE = 50;

    public final static String NEW_LINE = "\n";

    private boolean autoScrollOn = true;
    private boolean terminalInputOn = true;
    private boolean textLightOn;
    private boolean attachNewLine = false;

    private final transient LinkedList<String> lines = new LinkedList<>();

    public Terminal() {
        super(WidgetType.TERMINAL);
    }

    public void addLine(String line) {
        lines.add(line);

        // Once the list passes 500 lines, the oldest 50 are dropped at once. Adding the 501st line
        // drops the size to 451, and it then climbs again.
        if (lines.size() > LINES_LIMIT) {
            for (int i = 0; i < LINES_REMOVE; i++) {
                lines.removeFirst();
            }
        }
    }

    @Override
    public void clear() {
        // Resets the superclass state as well as the lines, so "clr" and setValues clear more than
        // the text buffer.
        super.clear();
        lines.clear();
    }

    @Override
    public void copy(Widget other) {
        super.copy(other);
        if (other instanceof Terminal) {
            Terminal otherTerminal = (Terminal) other;

            this.autoScrollOn = otherTerminal.autoScrollOn;
            this.terminalInputOn = otherTerminal.terminalInputOn;
            this.textLightOn = otherTerminal.textLightOn;
            this.attachNewLine = otherTerminal.attachNewLine;

        }
    }

    @Override
    public void copyValue(Widget other) {
        super.copyValue(other);
        if (other instanceof Terminal) {
            Terminal otherTerminal = (Terminal) other;

            // Replaces the lines rather than appending, so this widget ends up with exactly the
            // source's lines.
            this.lines.clear();
            this.lines.addAll(otherTerminal.lines);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || Terminal.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        Terminal terminal = (Terminal) o;

        return this.autoScrollOn == terminal.autoScrollOn
                && this.terminalInputOn == terminal.terminalInputOn
                && this.textLightOn == terminal.textLightOn
                && this.attachNewLine == terminal.attachNewLine;
    }

    public List<String> getLines() {
        // Returns a new list on each call, so callers can change it without touching the widget's
        // buffer.
        return new LinkedList<>(lines);
    }

    @Override
    public void initTheme(AppTheme theme) {
        super.initTheme(theme);
        // On a light theme, the text-light flag is set when the widget color differs from the
        // theme's light color. On a dark theme, it is set when the color equals the theme's dark
        // color.
        if (theme.isLight()) {
            setTextLightOn(getColor() != theme.getLightColor());
        } else {
            setTextLightOn(getColor() == theme.getDarkColor());
        }
    }

    public boolean isAttachNewLine() {
        return attachNewLine;
    }

    public boolean isAutoScrollOn() {
        return autoScrollOn;
    }

    @Override
    public boolean isChanged() {
        // Unchanged only while auto-scroll and terminal input are both on and newline attaching is
        // off; textLightOn plays no part in this test.
        if ((this.autoScrollOn)
                && (this.terminalInputOn)
                && !this.attachNewLine) {

            return super.isChanged();
        }
        return true;
    }

    public boolean isTerminalInputOn() {
        return terminalInputOn;
    }

    public boolean isTextLightOn() {
        return textLightOn;
    }

    public void setAttachNewLine(boolean attachNewLine) {
        this.attachNewLine = attachNewLine;
    }

    public void setAutoScrollOn(boolean autoScrollOn) {
        this.autoScrollOn = autoScrollOn;
    }

    public void setTerminalInputOn(boolean terminalInputOn) {
        this.terminalInputOn = terminalInputOn;
    }

    public void setTextLightOn(boolean textLightOn) {
        this.textLightOn = textLightOn;
    }

    public void setValue(String value) {
        if (value != null) {
            if ("clr".equals(value)) {
                clear();
            } else {
                addLine(value);
            }
        }
    }

    public void setValues(String... values) {
        // Starts from an empty buffer and then applies each value in order. A "clr" partway
        // through discards the lines before it, so {"a", "clr", "b"} leaves only "b".
        this.clear();

        for (String value : values) {
            if ("clr".equals(value)) {
                clear();
            } else {
                addLine(value);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The byte order here must match the reads in the Parcel constructor.
        dest.writeByte(this.autoScrollOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.terminalInputOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.textLightOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.attachNewLine ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Terminal> CREATOR = new Parcelable.Creator<Terminal>() {
        public Terminal createFromParcel(Parcel source) {
            return new Terminal(source);
        }

        public Terminal[] newArray(int size) {
            return new Terminal[size];
        }
    };

    @Override
    public void setValue(int id, PinType type, int pin, String value) {
        if (value != null) {
            // String.split drops trailing empty pieces, so "a\0b\0" yields "a" and "b". A value
            // with no NUL becomes a single line.
            String[] lines = value.split("\0");
            for (String line : lines) {
                setValue(line);
            }
        }
    }

    protected Terminal(Parcel in) {
        super(in);

        this.autoScrollOn = in.readByte() != 0;
        this.terminalInputOn = in.readByte() != 0;
        this.textLightOn = in.readByte() != 0;
        this.attachNewLine = in.readByte() != 0;
    }
}
