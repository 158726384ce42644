package cc.zenbefen.devicecontrol;

import cc.zenbefen.model.additional.ServerData;
import dagger.MembersInjector;
import dagger.internal.Factory;

/**
 * Sets the server data and the controls provider on a {@link ZenbefenControlsProviderService}.
 */
public final class ControlsServiceMembersInjector implements MembersInjector {

 private final Factory serverDataProvider;
 private final Factory controlsProvider;

 public ControlsServiceMembersInjector(
    Factory serverDataProvider,
    Factory controlsProvider) {
   this.serverDataProvider = serverDataProvider;
   this.controlsProvider = controlsProvider;
 }

 /**
  * Equivalent to the constructor, but returns the instance typed as MembersInjector.
  */
 public static MembersInjector create(
    Factory serverDataProvider,
    Factory controlsProvider) {
   return new ControlsServiceMembersInjector(serverDataProvider, controlsProvider);
 }

 public static void injectControlsProvider(
     ZenbefenControlsProviderService instance, DeviceControlProvider controlsProvider) {
     // Stores the value as given, null included, with no check.
     instance.controlsProvider = controlsProvider;
 }

 public static void injectServerData(
     ZenbefenControlsProviderService instance, ServerData serverData) {
       instance.serverData = serverData;
 }

 /**
  * Throws ClassCastException for any instance that is not a ZenbefenControlsProviderService.
  */
 public void injectMembers(Object instance) {
   injectMembers((ZenbefenControlsProviderService) instance);
 }

 public void injectMembers(ZenbefenControlsProviderService instance) {
   // Server data is set first, and both providers are queried anew on every call.
   injectServerData(instance, (ServerData) serverDataProvider.get());
   injectControlsProvider(instance, (DeviceControlProvider) controlsProvider.get());
 }
}
