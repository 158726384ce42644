/*
 * Enumerates two states of a wait action: submitted, then processed.
 */
package cc.zenbefen.model.core.automation;

public enum WaitActionStatus {

    SUBMITTED,
    PROCESSED

}
