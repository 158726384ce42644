/*
 * Names the two kinds of tracked in-app campaign event: impressions and clicks.
 */
package cc.zenbefen.model.additional;

public enum InAppCampaignTrackEventType {

    IMPRESSION, CLICK
}
