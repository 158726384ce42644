/*
 * Writes an injected DeveloperMode straight into a DashBoardTypeFragment field, which must be
 * visible from this package.
 */
package app.dashboard;


import cc.zenbefen.model.additional.DeveloperMode;
import dagger.MembersInjector;

public abstract class DeveloperModeSetter implements MembersInjector {
   public static void setDeveloperMode(DashBoardTypeFragment fragment, DeveloperMode developerMode) {
      fragment.developerMode = developerMode;
   }
}
