package app.zenbefen.injection;

import cc.zenbefen.service.ZenbefenService;

/**
 * Single injection entry point, taking a ZenbefenService instance.
 */
public interface ServiceInjector {

  void injectService(ZenbefenService service);
}
