/*
 * Declares one method that injects members into a PermissionRationaleDialog.
 */
package app.navigation;

public abstract interface FragmentComponent {
   void inject(PermissionRationaleDialog dialog);
}
