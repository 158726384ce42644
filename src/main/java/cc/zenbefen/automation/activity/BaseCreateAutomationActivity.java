/*
 * Injects a CreateAutomationActivity's fields from the component it gets by casting itself to
 * GeneratedComponentManager. It registers its own listener that triggers the injection when a
 * context becomes available.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;

import automation.injection.CreateAutomationActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseCreateAutomationActivity extends AutomationActivity {
    private boolean injected2 = false;

    BaseCreateAutomationActivity() {
        registerInjectionListener();
    }

    @Override
    protected void inject() {
        // The private flag limits this injection to one run, even if inject is reached from more
        // than one listener.
        if (injected2) {
            return;
        }
        injected2 = true;
        ((CreateAutomationActivityComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this))
                .generatedComponent())
                .injectActivity(((CreateAutomationActivity)UnsafeCasts.unsafeCast(this)));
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
