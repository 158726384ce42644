/*
 * isSupported answers false for every factory, and release does nothing.
 */
package app.connector;

public abstract class ConnectorUtils {

    public static boolean isSupported(ConnectorFactory connectorFactory) {
        return false;
    }

    public static void release(ConnectorFactory connectorFactory) {
    }
}
