/*
 * Builds a COMMENT_ON_DESTINATION request from a device. It carries the destination id, a comment
 * text and a list of image strings. The device id is kept by DeviceServerAction and is also copied
 * into the JSON body. The parcel form appends destinationId, comment and the image array after the
 * superclass data, and the Parcel constructor reads them back in that order.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import app.json.JsonArrayBuilder;
import app.json.JsonObjectBuilder;

public class CommentOnDestinationAction extends DeviceServerAction {

    private final long destinationId;
    private final String comment;
    private final String[] commentImages;

    /**
     * commentImages must not be null, because the loop below iterates it; an empty array gives
     * "commentImages":[].
     */
    public CommentOnDestinationAction(long destinationId, int deviceId, String comment, String[] commentImages) {
        super(Action.COMMENT_ON_DESTINATION, deviceId);
        this.destinationId = destinationId;
        this.comment = comment;
        this.commentImages = commentImages;

        JsonArrayBuilder images = new JsonArrayBuilder();
        // Images are added in array order, so the JSON array keeps the caller's order.
        for (String image : commentImages) {
            images.addString(image);
        }

        setBody(new JsonObjectBuilder()
                .addNumber("destinationId", destinationId)
                .addNumber("deviceId", deviceId)
                .addString("comment", comment)
                .addElement("commentImages", images.build())
                .build().toString());
    }

    /**
     * Reads the field directly and returns -1 for any other action type.
     */
    public static long getDestinationId(ServerAction serverAction) {
        if (serverAction instanceof CommentOnDestinationAction) {
            CommentOnDestinationAction commentOnDestinationAction = (CommentOnDestinationAction) serverAction;
            return commentOnDestinationAction.destinationId;
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order is long, string, string array; the Parcel constructor must read in the same
        // sequence.
        dest.writeLong(destinationId);
        dest.writeString(comment);
        dest.writeStringArray(commentImages);
    }

    protected CommentOnDestinationAction(Parcel in) {
        super(in);
        this.destinationId = in.readLong();
        this.comment = in.readString();
        // createStringArray builds a new array from the parcel, paired with writeStringArray
        // above.
        this.commentImages = in.createStringArray();
    }

    public static final Parcelable.Creator<CommentOnDestinationAction> CREATOR = new Parcelable.Creator<CommentOnDestinationAction>() {
        @Override
        public CommentOnDestinationAction createFromParcel(Parcel parcel) {
            return new CommentOnDestinationAction(parcel);
        }

        @Override
        public CommentOnDestinationAction[] newArray(int i) {
            return new CommentOnDestinationAction[i];
        }
    };
}
