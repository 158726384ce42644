/*
 * JSON error object with code and message keys. The constructor presets code to -1, so a payload
 * lacking a code leaves that value.
 */
package com.zenbefen.android.model.protocol;

import json.JsonKey;

public class Error {

    @JsonKey("code")
    private short code;

    @JsonKey("message")
    private String message;

    public Error() {
        code = -1; // not provided code
    }

    public short getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
