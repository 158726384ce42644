/*
 * Assigns an injected DeveloperMode directly to a MessageFragment field, which must be reachable
 * from this package.
 */
package app.dashboard;


import cc.zenbefen.model.additional.DeveloperMode;
import dagger.MembersInjector;

public abstract class WidgetDeveloperModeSetter implements MembersInjector {
   public static void setDeveloperMode(MessageFragment fragment, DeveloperMode developerMode) {
      fragment.developerMode = developerMode;
   }
}
