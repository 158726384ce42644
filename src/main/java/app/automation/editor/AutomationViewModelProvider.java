package app.automation.editor;

import dagger.internal.Factory;

public abstract class AutomationViewModelProvider implements Factory {
   /**
    * Passes the name through checkNotNullFromProvides. The String cast throws if another type comes back.
    */
   public static String className() {
      return (String)dagger.internal.Preconditions.checkNotNullFromProvides(AutomationViewModelName.className());
   }
}
