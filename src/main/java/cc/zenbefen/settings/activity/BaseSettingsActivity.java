/*
 * Hilt base for SettingsActivity. The constructor registers a listener that injects the activity
 * once its context becomes available. Injection fetches the generated component through a lazily
 * built ActivityComponentManager and casts it to SettingsActivityInjector. The default ViewModel
 * factory is wrapped so that Hilt ViewModels can be created.
 */
package cc.zenbefen.settings.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.SidePanelActivity;
import settingsinjection.SettingsActivityInjector;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseSettingsActivity extends SidePanelActivity implements GeneratedComponentManager<Object> {
    // Component manager, created lazily on first access
    private volatile ActivityComponentManager componentManager;

    /**
     * Guards the double-checked creation in getComponentManager, with the volatile field holding
     * the manager.
     */
    private final Object componentLock = new Object();
    /**
     * Keeps inject to a single run even if the context-available callback fires more than once.
     */
    private boolean injected = false;

    BaseSettingsActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's activity factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Checks once without the lock and once inside it, so only one manager is ever created while
     * later calls skip the lock.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            SettingsActivityInjector injector = (SettingsActivityInjector) generatedComponent();
            // The unchecked cast assumes the concrete subclass is SettingsActivity.
            injector.injectSettingsActivity((SettingsActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
