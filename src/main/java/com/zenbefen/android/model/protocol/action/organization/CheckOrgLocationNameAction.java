/*
 * Builds the request, code 214, that checks an organization location name. The public constructor
 * routes through the private one with id -1, so requests built here carry only the name: "Depot"
 * gives {"name":"Depot"}. The name is also kept in a field and survives parcelling.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class CheckOrgLocationNameAction extends ServerAction {

    public static final Parcelable.Creator<CheckOrgLocationNameAction> CREATOR = new Parcelable.Creator<CheckOrgLocationNameAction>() {
        @Override
        public CheckOrgLocationNameAction createFromParcel(Parcel in) {
            return new CheckOrgLocationNameAction(in);
        }

        @Override
        public CheckOrgLocationNameAction[] newArray(int size) {
            return new CheckOrgLocationNameAction[size];
        }
    };

    /**
     * Null is stored as given; writeString and readString carry a null through a Parcel.
     */
    private final String name;

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base state; the Parcel constructor reads it back in the same position,
        // so the two must change together.
        dest.writeString(this.name);
    }

    private CheckOrgLocationNameAction(int locationId, String locationName) {
        super((short) 214);
        this.name = locationName;

        JsonObject body = new JsonObject();
        // A negative id leaves the id out of the request
        if (locationId >= 0) {
            body.addProperty("id", locationId);
        }
        body.addProperty("name", locationName);
        setBody(body.toString());
    }

    public CheckOrgLocationNameAction(String locationName) {
        this(-1, locationName);
    }

    private CheckOrgLocationNameAction(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
