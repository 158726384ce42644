/*
 * Widget broadcast receiver base that injects dependencies into an OverviewWidgetProvider before
 * AppWidgetProvider dispatches each broadcast.
 */
package app.widget2;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import cc.zenbefen.homescreenwidgets.overview.OverviewWidgetProvider;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseOverviewWidgetProvider extends AppWidgetProvider {
    /**
     * Volatile so that, once set, the unsynchronized check skips the lock on later broadcasts.
     */
    private volatile boolean injected = false;
    private final Object lock = new Object();

    protected void inject(Context context) {
        if (injected) {
            return;
        }
        synchronized (lock) {
            // The second check covers a thread that waited on the lock while another finished
            // injecting.
            if (injected) {
                return;
            }
            ((OverviewWidgetInjector)BroadcastReceiverComponentManager.generatedComponent(context))
                    .inject(((OverviewWidgetProvider)UnsafeCasts.unsafeCast(this)));
            // Set only after inject returns, so an injection that throws is attempted again on the
            // next broadcast.
            injected = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
        super.onReceive(context, intent);
    }
}
