/*
 * Supplies a fixed, fully qualified class name, which UnreadAlertListViewModelClass passes through
 * a null check.
 */
package app.logevents.viewmodel;

public abstract class UnreadAlertListViewModelName {
  public static String getClassName() {
    return "cc.zenbefen.logevents.content.viewmodel.UnreadContentAlertListViewModel";
  }
}
