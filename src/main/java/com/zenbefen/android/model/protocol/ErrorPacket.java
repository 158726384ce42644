/*
 * JSON wrapper whose error key holds an Error; the field stays null unless the parser fills it.
 */
package com.zenbefen.android.model.protocol;

import json.JsonKey;

public final class ErrorPacket {

    @JsonKey("error")
    private Error error;

    public ErrorPacket() {
    }

    public Error getError() {
        return error;
    }

}
