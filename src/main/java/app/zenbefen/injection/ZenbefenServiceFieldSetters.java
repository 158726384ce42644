/*
 * Static setters that let injection code fill ten fields of a ZenbefenService, one dependency per
 * call. Each call writes a different field, so the calls can run in any order, and repeating a
 * call overwrites that field.
 */
package app.zenbefen.injection;

import app.device.state.BlockingPolicy;
import app.protocol.ServerEventListener;

import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.model.repository.AutomationRepository;
import cc.zenbefen.model.repository.BusinessRepository;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.model.repository.DeviceRepository;
import cc.zenbefen.model.repository.ProductRepository;
import cc.zenbefen.model.repository.TrackingRepository;
import cc.zenbefen.service.ZenbefenService;
import dagger.MembersInjector;

/**
 * These static setters assign ZenbefenService fields from another package, so each target field must
 * stay public. Each setter stores its argument as given, with no null check. The setter name does
 * not always match the field it writes, so check the body before renaming.
 */
public abstract class ZenbefenServiceFieldSetters implements MembersInjector {

  /**
   * Each repository setter here has this shape, and its parameter type matches the field it
   * writes.
   */
  public static void setAccountRepository(ZenbefenService instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }

  /**
   * Overwrites any earlier automationRepository; nothing guards against setting it twice.
   */
  public static void setAutomationRepository(ZenbefenService instance,
      AutomationRepository automationRepository) {
    instance.automationRepository = automationRepository;
  }

  public static void setBusinessRepository(ZenbefenService instance,
      BusinessRepository businessRepository) {
    instance.businessRepository = businessRepository;
  }

  /**
   * Named for settings, but it writes the client field with a ServerEventListener and touches
   * nothing else.
   */
  public static void setSettings(ZenbefenService instance, ServerEventListener client) {
    instance.client = client;
  }

  public static void setDashboardRepository(ZenbefenService instance,
      DashboardRepository dashboardRepository) {
    instance.dashboardRepository = dashboardRepository;
  }

  /**
   * Named for a notification sink, but the BlockingPolicy argument is stored in deviceIdProvider.
   */
  public static void setNotificationSink(ZenbefenService instance, BlockingPolicy deviceIdProvider) {
    instance.deviceIdProvider = deviceIdProvider;
  }

  public static void setDeviceRepository(ZenbefenService instance,
      DeviceRepository deviceRepository) {
    instance.deviceRepository = deviceRepository;
  }

  public static void setProductRepository(ZenbefenService instance,
      ProductRepository productRepository) {
    instance.productRepository = productRepository;
  }

  /**
   * The one dependency taken from the model's additional package rather than the repository
   * package; it is stored in serverData.
   */
  public static void setServerData(ZenbefenService instance, ServerData serverData) {
    instance.serverData = serverData;
  }

  public static void setTrackingRepository(ZenbefenService instance,
      TrackingRepository trackingRepository) {
    instance.trackingRepository = trackingRepository;
  }
}
