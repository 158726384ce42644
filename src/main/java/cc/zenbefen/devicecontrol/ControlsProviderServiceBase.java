package cc.zenbefen.devicecontrol;

import android.service.controls.ControlsProviderService;

/**
 * Base of {@link ZenbefenControlsProviderService} that injects its members when it is created.
 */
public abstract class ControlsProviderServiceBase extends ControlsProviderService
    implements df.c_2 {
  private volatile bf.h_2 componentManager;
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  ControlsProviderServiceBase() {}

  /**
   * Creates the component manager for this service.
   */
  protected bf.h_2 createComponentManager() {
    return new bf.h_2(this);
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
              (ZenbefenControlsProviderService) df.e_2.a(this));
    }
  }

  @Override
  public void onCreate() {
    // Injects before super.onCreate so members exist for every later callback.
    inject();
    super.onCreate();
  }

  /**
   * Returns the same lazily created manager as getComponentManager, typed as df.b_2.
   */
  public df.b_2 componentManager() {
    return getComponentManager();
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final bf.h_2 getComponentManager() {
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
