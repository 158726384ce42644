package cc.zenbefen.devicecontrol;

import cc.zenbefen.model.additional.ServerData;

/**
 * Sets the server data and the controls provider on a {@link ZenbefenControlsProviderService}.
 */
public final class ControlsServiceMembersInjector implements Te.a_2 {

 private final fg.a_2 serverDataProvider;
 private final fg.a_2 controlsProvider;

 public ControlsServiceMembersInjector(
    fg.a_2 serverDataProvider,
    fg.a_2 controlsProvider) {
   this.serverDataProvider = serverDataProvider;
   this.controlsProvider = controlsProvider;
 }

 /**
  * Equivalent to the constructor, but returns the instance typed as Te.a_2.
  */
 public static Te.a_2 create(
    fg.a_2 serverDataProvider,
    fg.a_2 controlsProvider) {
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
