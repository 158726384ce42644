/*
 * Sets up Hilt field injection for blueprint activities. A context-available listener registered
 * in the constructor calls inject. inject builds the activity component manager on first use,
 * treats its component as a BlueprintInjector and injects this instance as a BlueprintActivity, at
 * most once. The default view-model factory goes through Hilt's activity factory, which receives
 * the inherited factory as its fallback.
 */
package cc.zenbefen.blueprints.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import blueprints.BlueprintInjector;

import cc.zenbefen.core.activity.SidePanelActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BlueprintBaseActivity extends SidePanelActivity implements GeneratedComponentManager<Object> {
  /**
   * Written only under the lock; volatile makes the unlocked first read in getActivityComponent
   * see the stored manager fully built.
   */
  private volatile ActivityComponentManager activityComponent;
  private final Object lock = new Object();
  private boolean injected = false;

  /**
   * Package-private, so subclasses must live in this package; the listener is added here, before
   * any context can be attached.
   */
  BlueprintBaseActivity() {
    super();
    registerInjectListener();
  }

  private void registerInjectListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  /**
   * Final, so every caller gets the component of the one manager this activity holds.
   */
  @Override
  public final Object generatedComponent() {
    return getActivityComponent().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The second null check inside the lock stops a thread that waited on the lock from replacing
   * the manager another thread just created.
   */
  public final ActivityComponentManager getActivityComponent() {
    if (activityComponent == null) {
      synchronized (lock) {
        if (activityComponent == null) {
          activityComponent = createActivityComponent();
        }
      }
    }
    return activityComponent;
  }

  /**
   * Runs at most once per instance, under the lock; subclasses may override it to supply another
   * manager.
   */
  protected ActivityComponentManager createActivityComponent() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injection runs on the first call only; the flag flips first, so a failed injection is not
   * retried.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((BlueprintInjector) generatedComponent()).inject((BlueprintActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
