/*
 * Acts as the injection base for MainActivity. The constructor registers a listener that calls
 * inject() once the activity's context is available. inject() casts this to MainActivity and
 * injects it through the component of a lazily created, lock-guarded ActivityComponentManager, and
 * generatedComponent() reads the same manager.
 */
package cc.zenbefen.shell.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import shellinjection.MainActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MainActivityBase extends BaseShellActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object lock;
    private boolean injected = false;

    MainActivityBase() {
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
        // Set before injecting, so a repeated context-available callback cannot inject twice.
        injected = true;
        ((MainActivityComponent) generatedComponent()).injectMainActivity(((MainActivity) UnsafeCasts.unsafeCast(this)));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory gets the superclass factory as its delegate, which still serves the
        // ViewModels that Hilt does not build.
        return DefaultViewModelFactories.getActivityFactory(
          this,
          super.getDefaultViewModelProviderFactory());
    }
}
