/*
 * Constructs each of the seven repository types with its no-argument constructor, returning a new
 * instance on every call; the class keeps no state, so two calls never hand back the same object.
 * The repository provider classes each call one of these methods and pass the result through
 * Dagger's null check, which a constructor result always passes.
 */
package app.di2;

import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.model.repository.AutomationRepository;
import cc.zenbefen.model.repository.BusinessRepository;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.model.repository.DeviceRepository;
import cc.zenbefen.model.repository.ProductRepository;
import cc.zenbefen.model.repository.TrackingRepository;

public final class RepositoryFactory {
   public final AccountRepository createAccountRepository() {
      return new AccountRepository();
   }
   
   public final AutomationRepository createAutomationRepository() {
      return new AutomationRepository();
   }
   
   public final BusinessRepository createBusinessRepository() {
      return new BusinessRepository();
   }
   
   public final DashboardRepository createDashboardRepository() {
      return new DashboardRepository();
   }
   
   public final DeviceRepository createDeviceRepository() {
      return new DeviceRepository();
   }
   
   public final ProductRepository createProductRepository() {
      return new ProductRepository();
   }
   
   public final TrackingRepository createTrackingRepository() {
      return new TrackingRepository();
   }
}
