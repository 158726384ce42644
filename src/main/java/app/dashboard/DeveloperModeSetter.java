package app.dashboard;

import Te.a_2;

import cc.zenbefen.model.additional.DeveloperMode;

public abstract class DeveloperModeSetter implements a_2 {
   /**
    * Overwrites developerMode directly. A null argument is stored as given.
    */
   public static void setDeveloperMode(DashBoardTypeFragment fragment, DeveloperMode developerMode) {
      fragment.developerMode = developerMode;
   }
}
