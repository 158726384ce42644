/*
 * Provides a static helper that stores a PermissionTextProvider in a dialog's dataProvider field,
 * replacing any earlier value.
 */
package app.navigation;

import dagger.MembersInjector;

import app.permission.PermissionTextProvider;

public abstract class FragmentInjectionModule implements MembersInjector {
   public static void injectDependency(PermissionRationaleDialog dialog, PermissionTextProvider dataProvider) {
      dialog.dataProvider = dataProvider;
   }
}
