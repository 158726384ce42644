/*
 * Adds Hilt field injection to widget preview fragments. Either onAttach overload wraps the host
 * context, then injects once by casting the generated component to FragmentInjector. The component
 * manager is built lazily under a lock. getContext, the layout inflater and the default ViewModel
 * factory go through Hilt wrappers, so views and ViewModels see the injected graph. Attaching
 * again to a different activity fails a precondition.
 */
package app.hilt2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.BaseWidgetPreviewFragment;
import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Base for widget fragments whose fields are injected through Hilt.
 */
public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T>
        implements GeneratedComponentManagerHolder {
    /** The fragment's context, wrapped by the component manager. */
    private ContextWrapper contextWrapper;
  /** Whether injection has already run for this Fragment. */
  private boolean injected = false;

  /**
   * Volatile so that the double-checked read in componentManager sees a fully built manager
   * without taking the lock.
   */
  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentLock = new Object();

    public final FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                // Re-checked under the lock so that two racing threads build only one manager.
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }


    /**
     * Creates the ComponentManager. Override this method to provide custom behavior for
     * getting the componentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /** Whether getContext() may return the wrapper while the fragment has no context. */
    private boolean contextUsable;


    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once, when the wrapper is first made. When true, getContext keeps returning the
            // wrapper even after the fragment loses its context.
            contextUsable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /*
     * Called when a fragment is first attached to its context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public Context getContext() {

      // Before attach or after detach this returns null, as a plain fragment would, unless the
      // getContext fix is disabled.
      if(super.getContext() == null && !contextUsable) {
        return null;
      }

      ensureContextWrapper();
      return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the clone see a Hilt-wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that Hilt ViewModels are created through the fragment's
        // component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void injectOnce() {
        // The flag keeps injection to one call when both onAttach overloads run for one attach, or
        // when attach repeats.
        if (!injected) {
            injected = true;
            FragmentInjector fragmentComponentManager = ((FragmentInjector) generatedComponent());
            fragmentComponentManager.inject((LcdDemoValueSetter) UnsafeCasts.unsafeCast(this));
        }

    }

    /**
     * Called when the fragment is attached to its host Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach, while contextWrapper is null. Later it requires the same
        // activity the wrapper was built over; otherwise checkState throws IllegalStateException.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
