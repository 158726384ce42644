package app.connector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import provisioning.DeviceTarget;

public interface Connector {

    /**
     * State callbacks are registered through ConnectorWithListener.setListener, not through this
     * interface.
     */
    interface ConnectorStateListener {

        void onScanStarted();

        void onScanStopped();

        void onConnectionLost();

        void onError(DeviceTarget error);

        void onEnabledChanged(boolean isEnabled);
    }

    /**
     * attach and detach take a Context, and saveState and restoreState exchange state through a
     * Bundle.
     */
    void attach(Context context);

    void detach(Context context);

    void saveState(Bundle outState);

    void restoreState(Bundle savedState);

    void handleActivityResult(int requestCode, Intent data);

    void requestPermissions(String... permissions);

    boolean isReady();

    ConnectorInfo getInfo();

    void start();

    void connectTo(String macAddress);

    void disconnect();

    void bindDevice(String deviceId, String deviceName);

}
