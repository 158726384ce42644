package cc.zenbefen.devicecontrol;

/**
 * Injects the members of {@link ZenbefenControlsProviderService}.
 */
public interface ControlsServiceInjector {
  /**
   * Called by ControlsProviderServiceBase.inject on the component returned by generatedComponent.
   */
  void injectZenbefenControlsProviderService(ZenbefenControlsProviderService applicationService);
}
