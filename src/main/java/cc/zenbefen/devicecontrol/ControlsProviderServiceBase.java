package cc.zenbefen.devicecontrol;

import android.service.controls.ControlsProviderService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link ZenbefenControlsProviderService} that injects its members when it is created.
 */
public abstract class ControlsProviderServiceBase extends ControlsProviderService
    implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  ControlsProviderServiceBase() {}

  /**
   * Creates the component manager for this service.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Set first, so later calls do nothing, even after a failed injection.
      injected = true;
      ((ControlsServiceInjector) generatedComponent())
          .injectZenbefenControlsProviderService(
              (ZenbefenControlsProviderService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injects before super.onCreate so members exist for every later callback.
    inject();
    super.onCreate();
  }

  /**
   * Returns the same lazily created manager as getComponentManager, typed as GeneratedComponentManager.
   */
  public GeneratedComponentManager componentManager() {
    return getComponentManager();
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final ServiceComponentManager getComponentManager() {
    // Volatile field plus lock: createComponentManager runs at most once across threads.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
