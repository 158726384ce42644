/*
 * Groups the static hooks that Connector's default lifecycle methods forward to. Each hook takes
 * the connector plus a Context, a Bundle or nothing, and the abstract class keeps no state.
 */
package app.connector;

import android.content.Context;
import android.os.Bundle;

public abstract class ConnectorLifecycle {

    public static void onCreate(Connector connector) {
    }

    public static void onAttach(Connector connector, Context context) {
    }

    public static void onRestoreState(Connector connector, Bundle savedInstanceState) {
    }

    public static void onContextChanged(Connector connector, Context context) {
    }

    public static void onSaveState(Connector connector, Bundle savedInstanceState) {
    }
}
