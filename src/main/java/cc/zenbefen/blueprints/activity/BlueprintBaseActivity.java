package cc.zenbefen.blueprints.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import blueprints.BlueprintInjector;

import cc.zenbefen.core.activity.SidePanelActivity;

import app.context.b_2;

import df.c_2;

/**
 * Injection is deferred to the context-available callback because the activity has no context in
 * its constructor.
 */
public abstract class BlueprintBaseActivity extends SidePanelActivity implements c_2 {
  private volatile bf.a_2 activityComponent;
  private final Object lock = new Object();
  private boolean injected = false;

  BlueprintBaseActivity() {
    super();
    registerInjectListener();
  }

  private void registerInjectListener() {
    addOnContextAvailableListener(
        new b_2() {
          @Override
          public void a(Context context) {
            inject();
          }
        });
  }

  @Override
  public final Object generatedComponent() {
    return getActivityComponent().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return af.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Double-checked locking: the volatile field lets the unlocked first read see a fully built
   * component, and the lock ensures it is created once.
   */
  public final bf.a_2 getActivityComponent() {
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
   * Subclasses may override this; it runs at most once, under the lock.
   */
  protected bf.a_2 createActivityComponent() {
    return new bf.a_2(this);
  }

  protected void inject() {
    // The flag keeps injection to one run per instance, even if the callback fires again.
    if (!injected) {
      injected = true;
      ((BlueprintInjector) generatedComponent()).inject((BlueprintActivity) df.e_2.a(this));
    }
  }
}
