/*
 * Response whose body is an array of AutomationListEntry. The constant 46 goes into every
 * superclass call, so besides the message id and the body or content, a caller supplies at most
 * one short of its own.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AutomationListResponse extends BodyServerResponse<AutomationListEntry[]> {

    public AutomationListResponse(int msgId, short responseCode) {
        super(msgId, responseCode, (short) 46);
    }

    public AutomationListResponse(int msgId, AutomationListEntry[] automationListEntries) {
        super(msgId, (short) 46, automationListEntries);
    }

    public AutomationListResponse(int msgId, String bodyContent, short bodyCode) {
        super(msgId, bodyCode, (short) 46, bodyContent);
    }

}
