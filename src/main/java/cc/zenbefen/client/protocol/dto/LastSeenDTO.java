/*
 * Carries a single public flag telling whether there are new events.
 */
package cc.zenbefen.client.protocol.dto;

public class LastSeenDTO {

    public boolean hasNewEvents;

}
