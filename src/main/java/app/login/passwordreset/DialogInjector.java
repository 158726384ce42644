/*
 * HiltBaseDialogFragment casts its component to this to inject NewPasswordFragment.
 */
package app.login.passwordreset;

public interface DialogInjector {
   void inject(NewPasswordFragment fragment);
}
