/*
 * Response whose body is one Automation. Like AutomationDTOResponse, it takes every code from the
 * caller and only forwards its arguments to BodyServerResponse, adding no fields of its own.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AutomationResponse extends BodyServerResponse<Automation> {

    public AutomationResponse(int msgId, short responseCode, short bodyCode) {
        super(msgId, bodyCode, responseCode);
    }

    public AutomationResponse(int msgId, short responseCode, Automation objectBody) {
        super(msgId, responseCode, objectBody);
    }

    public AutomationResponse(int msgId, short responseCode, String bodyContent, short bodyCode) {
        super(msgId, bodyCode, responseCode, bodyContent);
    }

}
