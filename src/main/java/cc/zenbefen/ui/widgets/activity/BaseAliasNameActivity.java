package cc.zenbefen.ui.widgets.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.AbstractWidgetActivity;
import app.ui.injector.AliasNameActivityInjector;

public abstract class BaseAliasNameActivity extends AbstractWidgetActivity implements df.c_2 {
  private volatile bf.a_2 component;

  private final Object componentLock = new Object();

  private boolean injected = false;

  BaseAliasNameActivity(Class clazz, int layoutId, boolean autoClose) {
    super(clazz, layoutId, autoClose);
    // Registered in the constructor so inject() runs as soon as the activity's context becomes
    // available.
    setupInjection();
  }

  private void setupInjection() {
    addOnContextAvailableListener(new d.b_2() {
        @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  /**
   * Double-checked locking on a volatile field means createComponentManager runs at most once,
   * even when called from several threads.
   */
  public final bf.a_2 getComponentManager() {
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  protected bf.a_2 createComponentManager() {
    return new bf.a_2(this);
  }

  protected void inject() {
    // The flag is set before injecting, so later calls do nothing, even if the first attempt
    // threw.
    if (!injected) {
      injected = true;
      ((AliasNameActivityInjector) generatedComponent()).inject((AliasNameActivity) df.e_2.a(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return af.a_2.a(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
