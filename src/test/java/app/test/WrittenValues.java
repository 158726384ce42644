package app.test;

import java.util.ArrayList;

import app.dashboard.adapters.DashboardEventListener;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;

/** The values a widget writes to its device, in order: the dashboard's listener in widget tests. */
public final class WrittenValues extends ArrayList<WriteValueAction> implements DashboardEventListener {
    @Override
    public void onServerAction(ServerAction action) {
        add((WriteValueAction) action);
    }

    @Override
    public void onIntUpdate(int record) {
    }

    @Override
    public void onStringUpdate(String record) {
    }

    @Override
    public void onPropertyUpdate(int property, Object value) {
    }

    @Override
    public void onStringPairUpdate(String record, String to) {
    }
}
