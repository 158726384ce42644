/*
 * Server action that asks for the tags assigned to one entity, given by a DocType and an int id.
 * Both go into a JSON body when the action is created. They are also kept as fields and parceled,
 * the type as its enum ordinal, and the static helpers read them back from any ServerAction.
 */
package cc.zenbefen.client.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.enums.DocType;

import com.google.gson.JsonObject;

public class GetTagListAction extends ServerAction {

    public static final Parcelable.Creator<GetTagListAction> CREATOR =
            new Parcelable.Creator<GetTagListAction>() {
                @Override
                public GetTagListAction createFromParcel(final Parcel in) {
                    return new GetTagListAction(in);
                }

                @Override
                public GetTagListAction[] newArray(final int size) {
                    return new GetTagListAction[size];
                }
            };

    private final DocType entityType;
    private final int entityId;

    /**
     * Returns -1 for any other action type or for null.
     */
    public static int getEntityId(final ServerAction serverAction) {
        if (serverAction instanceof GetTagListAction) {
            return ((GetTagListAction) serverAction).getEntityId();
        }
        return -1;
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Falls back to DocType.DEVICE for any other action type or for null.
     */
    public static DocType getEntityType(final ServerAction serverAction) {
        if (serverAction instanceof GetTagListAction) {
            return ((GetTagListAction) serverAction).getEntityType();
        }
        return DocType.DEVICE;
    }

    public DocType getEntityType() {
        return entityType;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // A null type is written as -1, which the Parcel constructor turns back into null.
        out.writeInt(entityType == null ? -1 : entityType.ordinal());
        out.writeInt(entityId);
    }

    /**
     * The entityType must be non-null, since its name() is called when the body is built.
     */
    public GetTagListAction(final DocType entityType, final int entityId) {
        super(Action.GET_ASSIGNED_TAGS);
        this.entityType = entityType;
        this.entityId = entityId;
        // The body holds "type" as the enum constant name and "id" as the number, for example
        // DEVICE and 7.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", entityType.name());
        jsonObject.addProperty("id", entityId);
        setBody(jsonObject.toString());
    }

    private GetTagListAction(final Parcel in) {
        super(in);
        final int ordinal = in.readInt();
        // The ordinal indexes DocType.values(), so the enum's constant order must be the same for
        // the writer and the reader of a parcel.
        this.entityType = ordinal == -1 ? null : DocType.values()[ordinal];
        this.entityId = in.readInt();
    }

}
