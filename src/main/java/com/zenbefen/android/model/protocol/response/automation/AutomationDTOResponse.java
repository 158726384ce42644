/*
 * Response whose body is an AutomationResponseDTO. Unlike most sibling responses it has no
 * built-in constant: every code comes from the caller, and each constructor only forwards its
 * arguments to BodyServerResponse, keeping no extra state.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.AutomationResponseDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AutomationDTOResponse extends BodyServerResponse<AutomationResponseDTO> {

    public AutomationDTOResponse(int msgId, short responseCode, short bodyCode) {
        super(msgId, bodyCode, responseCode);
    }

    public AutomationDTOResponse(int msgId, short responseCode, AutomationResponseDTO objectBody) {
        super(msgId, responseCode, objectBody);
    }

    public AutomationDTOResponse(int msgId, short responseCode, String bodyContent, short bodyCode) {
        super(msgId, bodyCode, responseCode, bodyContent);
    }

}
