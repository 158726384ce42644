/*
 * Fixed set of action kind constants with no fields or behaviour.
 */
package cc.zenbefen.model.core.automation;

public enum ActionType {

    SET_DS,

    MAIL,
    PUSH,

    WAIT,
    FORWARD_DS
}
