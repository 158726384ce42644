/*
 * A Connector that also takes a ConnectorStateListener through setListener.
 */
package app.connector;

public interface ConnectorWithListener extends Connector {

    void setListener(ConnectorStateListener listener);
}
