/*
 * Builds a server request for one group's graph data and lets it pass between Android components
 * as a Parcelable. The public constructor stores the widget, group and period, then builds the
 * body once through HardwareMessage.create from those values. The Parcel constructor restores only
 * the fields and leaves the rest to ServerAction's own parcel state. writeToParcel and the private
 * Parcel constructor must keep the same order: superclass state, widgetId, groupId, then the
 * period ordinal.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;

public final class GetGroupSuperGraphDataAction extends ServerAction {

    private final int widgetId;

    private final int groupId;

    private final GraphPeriod graphPeriod;

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(widgetId);
        out.writeInt(groupId);
        // -1 encodes a null period; otherwise the ordinal is written, so the third GraphPeriod
        // constant becomes 2, and the Parcel constructor maps it back through values().
        out.writeInt(graphPeriod == null ? -1 : graphPeriod.ordinal());
    }

    public int getGroupId() {
        return groupId;
    }

    public int getWidgetId() {
        return widgetId;
    }


    public GetGroupSuperGraphDataAction(int widgetId, int groupId, GraphPeriod graphPeriod) {
        super((short) 166);
        this.widgetId = widgetId;
        this.groupId = groupId;
        this.graphPeriod = graphPeriod;

        // graphPeriod must be non-null here because its tag is read for the body; a null period
        // can only come back through the Parcel path.
        setBody(HardwareMessage.create(1, groupId, widgetId, graphPeriod.tag));
    }


    private GetGroupSuperGraphDataAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.groupId = in.readInt();
        int tmpGraphPeriod = in.readInt();
        this.graphPeriod = tmpGraphPeriod == -1 ? null : GraphPeriod.values()[tmpGraphPeriod];
    }

    public static final Parcelable.Creator<GetGroupSuperGraphDataAction> CREATOR = new Parcelable.Creator<GetGroupSuperGraphDataAction>() {
        @Override
        public GetGroupSuperGraphDataAction createFromParcel(Parcel source) {
            return new GetGroupSuperGraphDataAction(source);
        }

        @Override
        public GetGroupSuperGraphDataAction[] newArray(int size) {
            return new GetGroupSuperGraphDataAction[size];
        }
    };
}
