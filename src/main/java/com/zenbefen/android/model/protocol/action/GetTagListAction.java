/*
 * Requests the tag list of one entity with command code 100. The JSON body carries the entity
 * type's enum name and the entity id, and both values are also kept as fields so they survive
 * parceling. Parcel reads mirror the writes: base state first, then the type ordinal (or -1 for
 * none), then the id.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.DocType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class GetTagListAction extends ServerAction {

    public static final Parcelable.Creator<GetTagListAction> CREATOR =
            new Parcelable.Creator<GetTagListAction>() {
                @Override
                public GetTagListAction createFromParcel(Parcel in) {
                    return new GetTagListAction(in);
                }

                @Override
                public GetTagListAction[] newArray(int size) {
                    return new GetTagListAction[size];
                }
            };

    private final DocType entityType;
    private final int entityId;

    public GetTagListAction(DocType entityType, int entityId) {
        super((short) 100);
        this.entityType = entityType;
        this.entityId = entityId;

        JsonObject jsonObject = new JsonObject();
        // Calling entityType.name() means this constructor needs a non-null type; the null case
        // exists only on the parcel side. With id 4, the body is {"type":NAME,"id":4}, where NAME
        // is the quoted constant name.
        jsonObject.addProperty("type", entityType.name());
        jsonObject.addProperty("id", entityId);
        setBody(jsonObject.toString());
    }

    private GetTagListAction(Parcel in) {
        super(in);
        int tmpEntityType = in.readInt();
        // The ordinal indexes DocType.values(), so writer and reader must share the same DocType
        // declaration order. A stored -1 maps back to null.
        this.entityType = tmpEntityType == -1 ? null : DocType.values()[tmpEntityType];
        this.entityId = in.readInt();
    }

    public int getEntityId() {
        return entityId;
    }

    public DocType getEntityType() {
        return entityType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the parcel constructor exactly.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.entityType == null ? -1 : this.entityType.ordinal());
        dest.writeInt(this.entityId);
    }
}
