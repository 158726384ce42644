/*
 * HiltBaseFragment casts its component to this to inject a SelectAutomationTypeDialogFragment.
 */
package app.automation.dialog;

public interface ComponentInjector {
   void inject(SelectAutomationTypeDialogFragment fragment);
}
