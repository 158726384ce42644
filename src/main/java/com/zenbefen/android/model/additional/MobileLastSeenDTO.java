/*
 * Carries one flag, hasNewEvents, and has no behaviour of its own.
 */
package com.zenbefen.android.model.additional;

public class MobileLastSeenDTO {

    public boolean hasNewEvents;

}
