/*
 * Fills an EditAutomationActivity's fields from the component obtained by casting itself to
 * GeneratedComponentManager. A listener added at construction calls inject once a context is
 * available.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;

import automation.injection.EditAutomationActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseEditAutomationActivity extends AutomationActivity {
    private boolean injected3 = false;

    BaseEditAutomationActivity() {
        registerInjectionListener();
    }

    @Override
    protected void inject() {
        // Its own flag keeps the injection to a single run, however many listeners end up calling
        // inject.
        if (injected3) {
            return;
        }
        injected3 = true;
        ((EditAutomationActivityComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this))
                .generatedComponent())
                .injectActivity(((EditAutomationActivity)UnsafeCasts.unsafeCast(this)));
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }
}
