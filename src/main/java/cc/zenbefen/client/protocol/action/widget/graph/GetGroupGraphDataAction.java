/*
 * Builds the server request for the graph data of a widget within a group and carries its three
 * parameters across an Android Parcel. The constructor stores the widget id, group id and period,
 * then fills the body with a HardwareMessage made from them and the period's tag. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package cc.zenbefen.client.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.GraphPeriod;

public final class GetGroupGraphDataAction extends ServerAction {
    public static final Parcelable.Creator<GetGroupGraphDataAction> CREATOR = new Parcelable.Creator<GetGroupGraphDataAction>() {
        @Override
        public GetGroupGraphDataAction createFromParcel(Parcel source) {
            return new GetGroupGraphDataAction(source);
        }

        @Override
        public GetGroupGraphDataAction[] newArray(int size) {
            return new GetGroupGraphDataAction[size];
        }
    };

    private final int widgetId;
    private final int groupId;
    private final GraphPeriod graphPeriod;

    public GetGroupGraphDataAction(int widgetId, int groupId, GraphPeriod graphPeriod) {
        super(Action.GET_GROUP_GRAPH_DATA);
        this.widgetId = widgetId;
        this.groupId = groupId;
        this.graphPeriod = graphPeriod;
        // The body uses the period's tag rather than its name or ordinal, so graphPeriod must be
        // non-null here.
        setBody(HardwareMessage.create(1, groupId, widgetId, graphPeriod.tag));
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.groupId);
        // The period is stored as its ordinal, with -1 for null, which ties parcelled data to the
        // current order of the GraphPeriod constants: reordering them would map a parcelled value
        // to a different period.
        dest.writeInt(this.graphPeriod == null ? -1 : this.graphPeriod.ordinal());
    }

    private GetGroupGraphDataAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.groupId = in.readInt();
        int tmpGraphPeriod = in.readInt();
        // Reverses the encoding above: -1 gives null, and any other value indexes
        // GraphPeriod.values(), so 0 yields the first declared constant.
        this.graphPeriod = tmpGraphPeriod == -1 ? null : GraphPeriod.values()[tmpGraphPeriod];
    }
}
