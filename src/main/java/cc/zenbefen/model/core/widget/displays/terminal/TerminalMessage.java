/*
 * Represents one terminal line as text, an origin type and a timestamp, and parcels these three
 * fields by hand. A line renders bare, with the "> " user prefix, or after a formatted timestamp.
 * equals and hashCode both use all three fields, so they agree.
 */
package cc.zenbefen.model.core.widget.displays.terminal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import java.util.Locale;

public class TerminalMessage implements Parcelable {

    public static final Creator<TerminalMessage> CREATOR = new Creator<TerminalMessage>() {
        @Override
        public TerminalMessage createFromParcel(Parcel in) {
            return new TerminalMessage(in);
        }

        @Override
        public TerminalMessage[] newArray(int size) {
            return new TerminalMessage[size];
        }
    };
    private String message;
    private TerminalMessageType type;
    private ZonedDateTime ts;

    public TerminalMessage(String message, TerminalMessageType type, ZonedDateTime ts) {
        this.message = message;
        this.type = type;
        this.ts = ts;
    }

    /**
     * Kept from code shrinking so the class can still be created reflectively; all fields stay
     * null.
     */
    @Keep
    public TerminalMessage() {
    }

    /**
     * Reads in the same order writeToParcel writes. A type of -1 means null, and any other number
     * indexes TerminalMessageType.values(). The timestamp comes back through Java serialization.
     */
    private TerminalMessage(Parcel in) {
        message = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : TerminalMessageType.values()[tmpType];
        this.ts = (ZonedDateTime) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TerminalMessage that = (TerminalMessage) o;

        if (!Objects.equals(message, that.message)) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        return Objects.equals(ts, that.ts);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only USER_INPUT gets the prefix, so "ls" becomes "> ls". Hardware, HTTP and null-type lines
     * return the text unchanged.
     */
    public String getMessageLine() {
        if (this.type != TerminalMessageType.USER_INPUT) {
            return message;
        }
        return String.format(Terminal.USER_LINE, message);
    }

    public ZonedDateTime getTs() {
        return ts;
    }

    public TerminalMessageType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = message != null ? message.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (ts != null ? ts.hashCode() : 0);
        return result;
    }

    /**
     * Builds "time  text" with an English locale and does not add the user prefix. ts must be
     * non-null, because format is called on it.
     */
    public String getMessageLine(DateTimeFormatter formatter) {
        return String.format(Locale.ENGLISH, Terminal.TIMESTAMP_LINE, ts.format(formatter), message);
    }

    @Override
    public String toString() {
        return "TerminalMessage{"
                + "message='" + message + '\''
                + ", type="
                + type + ", ts=" + ts + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        // Stores the enum ordinal, so the order of TerminalMessageType constants must match
        // between the writer and the reader.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeSerializable(this.ts);
    }
}
