/*
 * Declares what a device connector must offer: activity-result and permission handling, a
 * readiness check, capability info, connecting by MAC address, disconnecting and binding a device
 * by id and name. The lifecycle methods attach, detach, saveState, restoreState and start have
 * default bodies that forward to ConnectorLifecycle's static hooks. The nested
 * ConnectorStateListener receives scan start and stop, connection-loss, error and enabled-state
 * events.
 */
package app.connector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import provisioning.DeviceTarget;

public interface Connector {

    interface ConnectorStateListener {

        void onScanStarted();

        void onScanStopped();

        void onConnectionLost();

        void onError(DeviceTarget error);

        void onEnabledChanged(boolean isEnabled);
    }

    /**
     * attach and detach take a Context, and saveState and restoreState exchange state through a
     * Bundle. The lifecycle hooks default to ConnectorLifecycle's, which do nothing.
     */
    default void attach(Context context) {
        ConnectorLifecycle.onAttach(this, context);
    }

    /**
     * detach forwards to onContextChanged rather than to a detach-specific hook, passing the same
     * Context along.
     */
    default void detach(Context context) {
        ConnectorLifecycle.onContextChanged(this, context);
    }

    default void saveState(Bundle outState) {
        ConnectorLifecycle.onSaveState(this, outState);
    }

    default void restoreState(Bundle savedState) {
        ConnectorLifecycle.onRestoreState(this, savedState);
    }

    void handleActivityResult(int requestCode, Intent data);

    void requestPermissions(String... permissions);

    boolean isReady();

    ConnectorInfo getInfo();

    default void start() {
        ConnectorLifecycle.onCreate(this);
    }

    void connectTo(String macAddress);

    void disconnect();

    void bindDevice(String deviceId, String deviceName);

}
