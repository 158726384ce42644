/*
 * Builds the request for device tiles, with a flag saying whether widgets should come along. The
 * flag forms the whole JSON body under withWidgets, is kept in a field, and is parcelled as a
 * single byte after the base fields.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import json.JsonObjectBuilder;

/**
 * Action to get device tiles and optionally widgets
 *
 */
public class GetWelteRaAction extends ServerAction {

    private final boolean withWidgets;

    public GetWelteRaAction(boolean withWidgets) {
        super((short) 56);
        this.withWidgets = withWidgets;

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addBoolean("withWidgets", withWidgets);
        setBody(builder.build().toString());
    }

    public boolean isWithWidgets() {
        return withWidgets;
    }

    protected GetWelteRaAction(Parcel in) {
        super(in);
        // Any nonzero byte reads as true, and writeToParcel only writes 1 or 0.
        this.withWidgets = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(withWidgets ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<GetWelteRaAction> CREATOR = new Parcelable.Creator<GetWelteRaAction>() {
        @Override
        public GetWelteRaAction createFromParcel(Parcel source) {
            return new GetWelteRaAction(source);
        }

        @Override
        public GetWelteRaAction[] newArray(int size) {
            return new GetWelteRaAction[size];
        }
    };

    /**
     * Returns false for any other action, which callers cannot tell apart from a request made with
     * withWidgets false.
     */
    public static boolean isWithWidgets(ServerAction serverAction) {
        if (serverAction instanceof GetWelteRaAction) {
            return ((GetWelteRaAction) serverAction).isWithWidgets();
        }
        return false;
    }

}
