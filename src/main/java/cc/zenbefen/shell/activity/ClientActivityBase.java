/*
 * Acts as the injection base for ClientActivity. The constructor registers a context-available
 * listener that calls inject(). inject() casts this to ClientActivity and hands it to the
 * component from a lazily built ActivityComponentManager; the cast throws if the concrete class is
 * anything else. generatedComponent() reads the same manager, and the default ViewModel factory is
 * wrapped by Hilt's activity factory.
 */
package cc.zenbefen.shell.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import shellinjection.ClientActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ClientActivityBase extends BaseShellActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that a manager published by one thread is seen fully built by another thread in
     * the double-checked read below.
     */
    private volatile ActivityComponentManager componentManager;
    /**
     * Monitor used only for the one-time creation of componentManager.
     */
    private final Object lock;
    /**
     * Lets inject() run its body at most once per instance.
     */
    private boolean injected = false;

    ClientActivityBase() {
        super();
        lock = new Object();
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) { inject(); }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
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
        if (injected) return;
        injected = true;
        ((ClientActivityComponent) generatedComponent()).injectClientActivity(((ClientActivity) UnsafeCasts.unsafeCast(this)));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
          this,
          super.getDefaultViewModelProviderFactory());
    }
}
