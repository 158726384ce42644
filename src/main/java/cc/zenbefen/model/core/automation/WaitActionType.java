/*
 * Enumerates two kinds of wait action: fixed time or wait-until.
 */
package cc.zenbefen.model.core.automation;

public enum WaitActionType {

    TIME,
    WAIT_UNTIL

}
