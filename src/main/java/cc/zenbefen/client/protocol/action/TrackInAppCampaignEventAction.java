/*
 * Server action of type CREATE_TRACK_EVENT that records an in-app campaign event. Its JSON body
 * holds the campaign id, the event id, the event type name and whether the event was seen as a
 * push notification or inside the app. Only the body carries these values, because the class keeps
 * no fields.
 */
package cc.zenbefen.client.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.additional.InAppCampaignTrackEventType;

public class TrackInAppCampaignEventAction extends ServerAction {

    public static final Parcelable.Creator<TrackInAppCampaignEventAction> CREATOR =
            new Parcelable.Creator<TrackInAppCampaignEventAction>() {
                @Override
                public TrackInAppCampaignEventAction createFromParcel(final Parcel in) {
                    return new TrackInAppCampaignEventAction(in);
                }

                @Override
                public TrackInAppCampaignEventAction[] newArray(final int size) {
                    return new TrackInAppCampaignEventAction[size];
                }
            };

    public TrackInAppCampaignEventAction(final long id, final int eventId,
                                         final InAppCampaignTrackEventType type, final boolean isPush) {
        super(Action.CREATE_TRACK_EVENT);
        // For example, isPush true gives "PUSH" and false gives "APP".
        final String viewType = isPush ? "PUSH" : "APP";
        // The type must be non-null, since its name() is written into the body as the "type"
        // string.
        setBody(new JsonObjectBuilder()
                .addNumber("id", id)
                .addNumber("eventId", eventId)
                .addString("type", type.name())
                .addString("viewType", viewType)
                .build()
                .toString());
    }

    /**
     * Nothing else is read from the parcel, because the constructor stored no fields outside the
     * body.
     */
    private TrackInAppCampaignEventAction(final Parcel in) {
        super(in);
    }

}
