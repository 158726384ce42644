/*
 * Gson wrapper for a JSON object whose "error" key holds an Error; getError gives null when that
 * key is absent.
 */
package cc.zenbefen.client.protocol;

import com.google.gson.annotations.SerializedName;

public final class ErrorPacket {

    @SerializedName("error")
    private Error error;

    public ErrorPacket() {
    }

    public Error getError() {
        return error;
    }
}
