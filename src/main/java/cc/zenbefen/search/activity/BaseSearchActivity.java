/*
 * Hilt base for SearchActivity. The constructor registers a listener that injects the activity
 * once its context becomes available. Injection fetches the generated component through a lazily
 * built ActivityComponentManager and casts it to SearchActivityInjector. The default ViewModel
 * factory is wrapped so that Hilt ViewModels can be created.
 */
package cc.zenbefen.search.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.BiometricPushActivity;
import searchinjection.SearchActivityInjector;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseSearchActivity extends BiometricPushActivity implements GeneratedComponentManager<Object> {
    // Component manager, created lazily on first access
    private volatile ActivityComponentManager activityComponent;

    /**
     * Guards the double-checked creation in getComponentManager, with the volatile field holding
     * the manager.
     */
    private final Object componentLock = new Object();
    /**
     * Keeps inject to a single run even if the context-available callback fires more than once.
     */
    private boolean injected = false;

    BaseSearchActivity() {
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

    /**
     * Checks once without the lock and once inside it, so only one manager is ever created while
     * later calls skip the lock.
     */
    public final ActivityComponentManager getComponentManager() {
        if (activityComponent == null) {
            synchronized (componentLock) {
                if (activityComponent == null) {
                    activityComponent = createComponentManager();
                }
            }
        }
        return activityComponent;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            SearchActivityInjector injector = (SearchActivityInjector) generatedComponent();
            // The unchecked cast assumes the concrete subclass is SearchActivity.
            injector.injectSearchActivity((SearchActivity) UnsafeCasts.unsafeCast(this));
        }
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
}
