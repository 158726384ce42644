/*
 * Builds the GET_TILES request. Its body always carries both withWidgets and withBlueprints, even
 * when they are false. The one-argument constructor sets withBlueprints to false. Both flags are
 * kept as fields for the static getters, which read them back from a generic ServerAction, and
 * both are parceled after the superclass state, widgets flag first.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;
import app.util2.ParcelUtils;

public class GetWelteRaAction extends ServerAction {

    private final boolean withWidgets;
    private final boolean withBlueprints;

    /**
     * Example: new GetWelteRaAction(true) sends withWidgets true and withBlueprints false.
     */
    public GetWelteRaAction(boolean withWidgets) {
        this(withWidgets, false);
    }

    public GetWelteRaAction(boolean withWidgets, boolean withBlueprints) {
        super(Action.GET_TILES);
        this.withWidgets = withWidgets;
        this.withBlueprints = withBlueprints;
        setBody(new JsonObjectBuilder()
                .addBoolean("withWidgets", withWidgets)
                .addBoolean("withBlueprints", withBlueprints)
                .build().toString());
    }

    /**
     * Any other action type, or null, gives false, the same result as a request made without
     * blueprints.
     */
    public static boolean isWithBlueprints(ServerAction serverAction) {
        if (serverAction instanceof GetWelteRaAction) {
            return ((GetWelteRaAction) serverAction).isWithBlueprints();
        }
        return false;
    }

    public static boolean isWithWidgets(ServerAction serverAction) {
        if (serverAction instanceof GetWelteRaAction) {
            return ((GetWelteRaAction) serverAction).isWithWidgets();
        }
        return false;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order must match the Parcel constructor: withWidgets, then withBlueprints.
        ParcelUtils.writeBoolean(dest, withWidgets);
        ParcelUtils.writeBoolean(dest, withBlueprints);
    }

    public boolean isWithBlueprints() {
        return withBlueprints;
    }

    public boolean isWithWidgets() {
        return withWidgets;
    }

    protected GetWelteRaAction(Parcel in) {
        super(in);
        this.withWidgets = ParcelUtils.readBoolean(in);
        this.withBlueprints = ParcelUtils.readBoolean(in);
    }
}
