/*
 * Returns a constant, fully qualified view model class name as a string.
 */
package app.automation.editor;

public abstract class ForwardActionListViewModelName {
   public static String className() {
      return "cc.zenbefen.automation.viewmodel.ForwardActionListViewModel";
   }
}
