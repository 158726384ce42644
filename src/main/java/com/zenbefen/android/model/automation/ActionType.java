/*
 * Names the kinds of automation action and maps each one to the class that models it.
 */
package com.zenbefen.android.model.automation;

import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.automation.action.WaitAction;

public enum ActionType {
    SET_DS,
    MAIL,
    PUSH,
    WAIT;

    /**
     * Matches the constant name exactly and case-sensitively. Unknown or null text falls back to
     * SET_DS instead of throwing, so "mail" yields SET_DS, not MAIL.
     */
    public static ActionType find(String text) {
        for (ActionType value : ActionType.values()) {
            if (value.toString().equals(text)) {
                return value;
            }
        }
        return SET_DS;
    }

    /**
     * Only MAIL, PUSH and WAIT have explicit cases; SET_DS reaches the default branch.
     */
    public Class<? extends BaseAutomationAction> getActionClass() {
        switch (this) {
            case MAIL:
                return MailAutomationAction.class;
            case PUSH:
                return PushAutomationAction.class;
            case WAIT:
                return WaitAction.class;
            default:
                return SetDataStreamAutomationAction.class;
        }
    }

}
