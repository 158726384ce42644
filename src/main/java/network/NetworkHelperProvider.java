/*
 * Wraps the system ConnectivityManager behind static factories: isConnected reads the active
 * network's state on each call, while a listener, when given, is bridged to a default-network
 * callback that the constructor registers and keeps in a final field so unregister can remove that
 * same object.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Watches whether the device has a network. A helper made with a listener is told when a network
 * becomes available or is lost until it is unregistered.
 */
public final class NetworkHelperProvider {

    private NetworkHelperProvider() {
    }

    public interface NetworkStateListener {

        void onInactive();

        void onActive();
    }

    /**
     * Without a listener no callback is registered, so the helper only answers isConnected and
     * unregister does nothing.
     */
    public static NetworkStateHelper getNetworkStateHelper(Context context) {
        return new NetworkStateHelper(context, null);
    }

    public static NetworkStateHelper getNetworkStateHelper(Context context, NetworkStateListener listener) {
        return new NetworkStateHelper(context, listener);
    }

    public static final class NetworkStateHelper {

        private final ConnectivityManager connectivityManager;
        private final ConnectivityManager.NetworkCallback callback;

        NetworkStateHelper(Context context, NetworkStateListener listener) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null service or a null listener leaves callback null; unregister relies on that.
            if (listener != null && connectivityManager != null) {
                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        listener.onActive();
                    }

                    @Override
                    public void onLost(Network network) {
                        listener.onInactive();
                    }
                };
                connectivityManager.registerDefaultNetworkCallback(callback);
            } else {
                callback = null;
            }
        }

        public boolean isConnected() {
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, which also counts as not
            // connected.
            return info != null && info.isConnected();
        }

        public void unregister(Context context) {
            // The null check covers helpers made without a listener or without the service;
            // connectivityManager is non-null whenever callback is.
            if (callback != null) {
                connectivityManager.unregisterNetworkCallback(callback);
            }
        }
    }
}
