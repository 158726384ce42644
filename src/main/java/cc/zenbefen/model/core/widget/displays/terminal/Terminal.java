/*
 * Models a terminal widget that keeps a capped in-memory list of TerminalMessage lines along with
 * display flags and line colors. Incoming strings enter through the setValue and setValues
 * overloads. These clear the list on "clr" and otherwise append a UTC-stamped message tagged as
 * hardware or user input, and every append goes through addMessage, which enforces the line cap.
 * Settings move between instances through copy, the Parcel constructor with writeToParcel, and
 * Gson with postProcessGson. The message list is transient and moves only through copyValue and
 * setMessages. Line colors start null and are created on first read from textLightOn.
 */
package cc.zenbefen.model.core.widget.displays.terminal;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.MultipleValueWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Objects;

import java.util.LinkedList;
import java.util.List;

import app.util2.ParcelUtils;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

public final class Terminal extends ColorOnePinWidget implements MultipleValueWidget, ThemeColorWidget {

    public static final String NEW_LINE = "\n";
    /**
     * Timestamped line layout: the formatted time, two spaces, then the text;
     * TerminalMessage.getMessageLine(DateTimeFormatter) fills it.
     */
    public static final String TIMESTAMP_LINE = "%s  %s";
    /**
     * Prefix put before user-input lines by TerminalMessage.getMessageLine(), so "ls" is shown as
     * "> ls".
     */
    public static final String USER_LINE = "> %s";
    public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
        @Override
        public Terminal createFromParcel(Parcel in) {
            return new Terminal(in);
        }

        @Override
        public Terminal[] newArray(int size) {
            return new Terminal[size];
        }
    };
    /**
     * Once the list grows past LINES_LIMIT, LINES_REMOVE of the oldest lines are dropped together;
     * see addMessage.
     */
    private static final int LINES_LIMIT = 500;
    private static final int LINES_REMOVE = 50;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean autoScrollOn;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean terminalInputOn;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean textLightOn;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean attachNewLine;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean timestampOn;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean enhancedTextColorOn;

    private ThemeColor themeColor = new ThemeColor();

    /**
     * These three colors may stay null until their getter runs, and each getter then stores a
     * default.
     */
    private ThemeColor userLineColor;

    private ThemeColor hardwareLineColor;

    private ThemeColor httpLineColor;

    /**
     * Marked transient, so Gson leaves it out, and writeToParcel does not write it either. A
     * Terminal rebuilt from JSON or a parcel starts with no lines. The field is final; its
     * contents change only through add, clear and addAll.
     */
    private final transient LinkedList<TerminalMessage> messages = new LinkedList<>();

    public Terminal() {
        super(WidgetType.TERMINAL);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass part. Any
     * change to one side must be mirrored on the other, or every later field is read wrongly.
     */
    private Terminal(Parcel in) {
        super(in);
        this.autoScrollOn = ParcelUtils.readBoolean(in);
        this.terminalInputOn = ParcelUtils.readBoolean(in);
        this.textLightOn = ParcelUtils.readBoolean(in);
        this.attachNewLine = ParcelUtils.readBoolean(in);
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.timestampOn = ParcelUtils.readBoolean(in);
        this.enhancedTextColorOn = ParcelUtils.readBoolean(in);
        this.userLineColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.hardwareLineColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.httpLineColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    private void addHardwareLine(String line) {
        // Hardware lines are stamped in UTC at the moment they arrive.
        ZonedDateTime ts = ZonedDateTime.now(ZoneId.of("UTC"));
        addMessage(new TerminalMessage(line, TerminalMessageType.HARDWARE, ts));
    }

    /**
     * Appends, then trims only after the list passes 500 lines. Example: the 501st line causes 50
     * removeFirst calls, leaving 451. The next trim then comes 50 appends later, not on every
     * line.
     */
    public void addMessage(TerminalMessage message) {
        this.messages.add(message);
        if (this.messages.size() > LINES_LIMIT) {
            for (int i = 0; i < LINES_REMOVE; i++) {
                this.messages.removeFirst();
            }
        }
    }

    /**
     * Returns the same instance that was appended, stamped in UTC and tagged USER_INPUT.
     */
    public TerminalMessage addUserLine(String line) {
        ZonedDateTime ts = ZonedDateTime.now(ZoneId.of("UTC"));
        TerminalMessage message = new TerminalMessage(line, TerminalMessageType.USER_INPUT, ts);
        addMessage(message);
        return message;
    }

    @Override
    public void clear() {
        // Resets the superclass state as well as the message list.
        super.clear();
        this.messages.clear();
    }

    @Override
    public void copy(Widget widget) {
        // Copies the flags and passes each color through ThemeColor.clone instead of assigning the
        // reference. Messages are not copied here; copyValue handles them.
        super.copy(widget);
        if (widget instanceof Terminal) {
            final Terminal terminal = (Terminal) widget;
            this.autoScrollOn = terminal.autoScrollOn;
            this.terminalInputOn = terminal.terminalInputOn;
            this.textLightOn = terminal.textLightOn;
            this.attachNewLine = terminal.attachNewLine;
            this.themeColor = ThemeColor.clone(terminal.themeColor);
            this.timestampOn = terminal.timestampOn;
            this.enhancedTextColorOn = terminal.enhancedTextColorOn;
            this.userLineColor = ThemeColor.clone(terminal.userLineColor);
            this.hardwareLineColor = ThemeColor.clone(terminal.hardwareLineColor);
            this.httpLineColor = ThemeColor.clone(terminal.httpLineColor);
        }
    }

    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof Terminal) {
            final Terminal terminal = (Terminal) widget;
            // Replaces this list with the other terminal's entries. The TerminalMessage objects
            // themselves are the same references, not duplicates.
            this.messages.clear();
            this.messages.addAll(terminal.messages);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Checks the superclass first. After that, only flags and colors are compared; two
        // terminals with different message histories can still be equal.
        if (o == null || Terminal.class != o.getClass() || !super.equals(o)) {
            return false;
        }

        Terminal terminal = (Terminal) o;

        return autoScrollOn == terminal.autoScrollOn
                && this.terminalInputOn == terminal.terminalInputOn
                && this.textLightOn == terminal.textLightOn
                && this.attachNewLine == terminal.attachNewLine
                && Objects.equals(this.themeColor, terminal.themeColor)
                && this.timestampOn == terminal.timestampOn
                && this.enhancedTextColorOn == terminal.enhancedTextColorOn
                && Objects.equals(this.userLineColor, terminal.userLineColor)
                && Objects.equals(this.hardwareLineColor, terminal.hardwareLineColor)
                && Objects.equals(this.httpLineColor, terminal.httpLineColor);
    }

    public ThemeColor getHardwareLineColor() {
        // The default depends on textLightOn at the first call: white when it is on, black
        // otherwise. The result is stored, so a later change to textLightOn does not alter it
        // unless the color is reset through the setter.
        if (hardwareLineColor == null) {
            hardwareLineColor = new ThemeColor(textLightOn ? Color.WHITE : Color.BLACK);
        }
        return hardwareLineColor;
    }

    public ThemeColor getHttpLineColor() {
        if (httpLineColor == null) {
            httpLineColor = new ThemeColor(textLightOn ? Color.WHITE : Color.BLACK);
        }
        return httpLineColor;
    }

    /**
     * Returns a new list each time, so callers cannot change the internal list through it.
     */
    public List<TerminalMessage> getMessages() {
        return new LinkedList<>(messages);
    }

    @Override
    public ThemeColor getThemeColor() {
        return this.themeColor;
    }

    public ThemeColor getUserLineColor() {
        if (userLineColor == null) {
            userLineColor = new ThemeColor(textLightOn ? Color.WHITE : Color.BLACK);
        }
        return userLineColor;
    }

    @Override
    public void init() {
        super.init();
        // Defaults for a new widget: auto-scroll and input on, the remaining flags off.
        // isChanged() compares against these.
        this.autoScrollOn = true;
        this.terminalInputOn = true;
    }

    public boolean isAttachNewLine() {
        return this.attachNewLine;
    }

    public boolean isAutoScrollOn() {
        return this.autoScrollOn;
    }

    @Override
    public boolean isChanged() {
        // Reports a change as soon as any of these flags differs from its init default. Otherwise
        // the superclass decides.
        if (!this.autoScrollOn || !this.terminalInputOn || this.attachNewLine || this.timestampOn || this.enhancedTextColorOn) {
            return true;
        }
        return super.isChanged();
    }

    /**
     * Compares display settings with another terminal; message history plays no part.
     */
    public boolean isChanged(Terminal widget) {
        return this.textLightOn != widget.textLightOn
                || this.attachNewLine != widget.attachNewLine
                || !Objects.equals(this.themeColor, widget.themeColor)
                || this.timestampOn != widget.timestampOn
                || this.enhancedTextColorOn != widget.enhancedTextColorOn
                || !Objects.equals(this.userLineColor, widget.userLineColor)
                || !Objects.equals(this.hardwareLineColor, widget.hardwareLineColor)
                || !Objects.equals(this.httpLineColor, widget.httpLineColor);
    }

    public boolean isEnhancedTextColorOn() {
        return this.enhancedTextColorOn;
    }

    public boolean isTerminalInputOn() {
        return this.terminalInputOn;
    }

    public boolean isTextLightOn() {
        return this.textLightOn;
    }

    public boolean isTimestampOn() {
        return this.timestampOn;
    }

    @Keep
    @PostDeserialize
    public void postProcessGson() {
        // Runs after Gson fills the object and guarantees a non-null themeColor. If that color
        // holds nothing, it takes the widget's color from getColor().
        this.themeColor = this.themeColor == null ? new ThemeColor() : this.themeColor;
        if (this.themeColor.isEmpty()) {
            this.themeColor.setColor(getColor());
        }
    }

    public void setAttachNewLine(boolean attachNewLine) {
        this.attachNewLine = attachNewLine;
    }

    public void setAutoScrollOn(boolean autoScrollOn) {
        this.autoScrollOn = autoScrollOn;
    }

    public void setEnhancedTextColorOn(boolean enhancedTextColorOn) {
        this.enhancedTextColorOn = enhancedTextColorOn;
    }

    public void setHardwareLineColor(ThemeColor hardwareLineColor) {
        this.hardwareLineColor = hardwareLineColor;
    }

    public void setHttpLineColor(ThemeColor httpLineColor) {
        this.httpLineColor = httpLineColor;
    }

    public void setMessages(List<TerminalMessage> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
    }

    public void setTerminalInputOn(boolean terminalInputOn) {
        this.terminalInputOn = terminalInputOn;
    }

    public void setTextLightOn(boolean textLightOn) {
        this.textLightOn = textLightOn;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public void setTimestampOn(boolean timestampOn) {
        this.timestampOn = timestampOn;
    }

    public void setUserLineColor(ThemeColor userLineColor) {
        this.userLineColor = userLineColor;
    }

    @Override
    public void setValue(int deviceId, PinType type, int pin, String value, boolean isOnPropertyChange) {
        // A null value is ignored and "clr" clears the terminal. Any other text becomes a line:
        // USER_INPUT when isOnPropertyChange is true, HARDWARE otherwise.
        if (value == null) {
            return;
        }
        if ("clr".equals(value)) {
            clear();
        } else {
            if (isOnPropertyChange) {
                addUserLine(value);
            } else {
                addHardwareLine(value);
            }
        }
    }

    @Override
    public void setValue(int deviceId, PinType type, int pin, String value) {
        if (value == null) {
            return;
        }
        // Several lines may arrive in one value, separated by NUL characters
        String[] values = value.split("\0");
        // Each piece goes through setValue(String), so a "clr" piece wipes the lines before it.
        // Example: "a\0clr\0b" splits to a, clr, b and leaves only b. An empty inner piece, as in
        // "a\0\0b", adds an empty line, while trailing empty pieces are dropped by split.
        for (String v : values) {
            setValue(v);
        }
    }

    @Override
    public void setValue(String value) {
        // Lines set this way are always tagged HARDWARE.
        if (value == null) {
            return;
        }
        if ("clr".equals(value)) {
            clear();
        } else {
            addHardwareLine(value);
        }
    }

    @Override
    public void setValues(String... values) {
        // Clears first, so the list ends up holding only this call's values. A "clr" inside the
        // array also drops the entries added before it in this same call.
        clear();
        for (String value : values) {
            if ("clr".equals(value)) {
                clear();
            } else {
                addHardwareLine(value);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        super.writeToParcel(dest, flags);
        ParcelUtils.writeBoolean(dest, this.autoScrollOn);
        ParcelUtils.writeBoolean(dest, this.terminalInputOn);
        ParcelUtils.writeBoolean(dest, this.textLightOn);
        ParcelUtils.writeBoolean(dest, this.attachNewLine);
        dest.writeParcelable(this.themeColor, flags);
        ParcelUtils.writeBoolean(dest, this.timestampOn);
        ParcelUtils.writeBoolean(dest, this.enhancedTextColorOn);
        dest.writeParcelable(this.userLineColor, flags);
        dest.writeParcelable(this.hardwareLineColor, flags);
        dest.writeParcelable(this.httpLineColor, flags);
    }
}
