/*
 * Callback for dashboard widget events: server actions, int and string updates, property changes
 * and string pairs.
 */
package app.dashboard.adapters;

import cc.zenbefen.client.protocol.ServerAction;

/**
 * dashboard event listener
 */
public interface DashboardEventListener {
    void onServerAction(ServerAction action);
    void onIntUpdate(int record);
    void onStringUpdate(String record);
    void onPropertyUpdate(int property, Object value);
    void onStringPairUpdate(String record, String to);
}
