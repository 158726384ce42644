package cc.zenbefen.search.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.BiometricPushActivity;
import app.context.b_2;
import df.c_2;
import searchinjection.SearchActivityInjector;

/**
 * Base for SearchActivity that builds its component lazily and injects it once a context is
 * available.
 */
public abstract class BaseSearchActivity extends BiometricPushActivity implements c_2 {
    // Component manager, created lazily on first access
    private volatile bf.a_2 activityComponent;

    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseSearchActivity() {
        // Registered in the constructor so injection runs when the context becomes available,
        // before onCreate.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    /**
     * Double-checked locking. The field is volatile so other threads see a fully built manager.
     */
    public final bf.a_2 getComponentManager() {
        if (activityComponent == null) {
            synchronized (componentLock) {
                if (activityComponent == null) {
                    activityComponent = createComponentManager();
                }
            }
        }
        return activityComponent;
    }

    protected bf.a_2 createComponentManager() {
        return new bf.a_2(this);
    }

    protected void inject() {
        // The flag makes injection run at most once per instance.
        if (!injected) {
            injected = true;
            SearchActivityInjector injector = (SearchActivityInjector) generatedComponent();
            injector.injectSearchActivity((SearchActivity) df.e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
