/*
 * Wraps a caller-supplied body in a request with a fixed action code, built on the ServerAction
 * from the cc.zenbefen.client.protocol package rather than the one the other actions here use. It
 * adds no fields, so parcelling passes straight through to the superclass.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.ServerAction;

/**
 * Action for internal needs
 *
 */
public class ZenbefenInternalAction extends ServerAction {

    public ZenbefenInternalAction(String body) {
        super((short) 17);
        // The body is handed to setBody as given, with no checks or formatting here.
        this.setBody(body);
    }

    private ZenbefenInternalAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ZenbefenInternalAction> CREATOR = new Parcelable.Creator<ZenbefenInternalAction>() {
        @Override
        public ZenbefenInternalAction createFromParcel(Parcel source) {
            return new ZenbefenInternalAction(source);
        }

        @Override
        public ZenbefenInternalAction[] newArray(int size) {
            return new ZenbefenInternalAction[size];
        }
    };
}
