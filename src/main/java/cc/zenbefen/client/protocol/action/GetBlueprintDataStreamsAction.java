/*
 * Server action that asks for the data streams of one blueprint, identified by a long template id.
 * The id goes into a JSON body built when the action is created, and it is also kept as a field
 * and parceled after the superclass data.
 */
package cc.zenbefen.client.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetBlueprintDataStreamsAction extends ServerAction {

    public static final Parcelable.Creator<GetBlueprintDataStreamsAction> CREATOR =
            new Parcelable.Creator<GetBlueprintDataStreamsAction>() {
                @Override
                public GetBlueprintDataStreamsAction createFromParcel(final Parcel in) {
                    return new GetBlueprintDataStreamsAction(in);
                }

                @Override
                public GetBlueprintDataStreamsAction[] newArray(final int size) {
                    return new GetBlueprintDataStreamsAction[size];
                }
            };

    /**
     * Kept separately from the body so it survives parceling and can be read with getTemplateId.
     */
    private final long templateId;

    public long getTemplateId() {
        return templateId;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(templateId);
    }

    public GetBlueprintDataStreamsAction(final long templateId) {
        super(Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT);
        this.templateId = templateId;
        // The body is a JSON object with one number property, "templateId", holding the id passed
        // in.
        setBody(new JsonObjectBuilder().addNumber("templateId", templateId).build().toString());
    }

    /**
     * The body is not rebuilt here. The template id is read after the superclass fields, the same
     * order writeToParcel uses.
     */
    private GetBlueprintDataStreamsAction(final Parcel in) {
        super(in);
        this.templateId = in.readLong();
    }

}
