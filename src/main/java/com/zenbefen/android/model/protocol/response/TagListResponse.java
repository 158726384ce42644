/*
 * Response whose body is an array of Tag, with the constant 100 in every superclass call: after
 * the caller's code in two constructors, and in the code slot when a decoded array is given.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class TagListResponse extends BodyServerResponse<Tag[]> {

    public TagListResponse(int msgId, short code) {
        super(msgId, code, (short) 100);
    }

    public TagListResponse(int msgId, Tag[] tags) {
        super(msgId, (short) 100, tags);
    }

    public TagListResponse(int msgId, short code, String bodyContent) {
        super(msgId, code, (short) 100, bodyContent);
    }

}
