/*
 * Holds an error's message and numeric code as mapped from JSON by Gson, with value equality over
 * both fields.
 */
package cc.zenbefen.client.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Error {

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private short code = -1;

    public Error() {
    }

    public Error(String message, short code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public short getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Error{"
                + "message='" + message + '\''
                + ", code=" + code
                + '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Error.
        if (o == null || getClass() != o.getClass()) return false;

        Error error = (Error) o;

        if (code != error.code) return false;
        return Objects.equals(message, error.message);

    }

    @Override
    public int hashCode() {
        // A null message hashes as 0; for example, a null message with code 5 gives 31 * 0 + 5 =
        // 5.
        int result = message != null ? message.hashCode() : 0;
        result = 31 * result + (int) code;
        return result;
    }
}
