/*
 * Returns a fixed, fully qualified class name string from a static accessor.
 */
package app.dashboard.viewmodel;

public abstract class ActiveDashboardViewModelClassName {
  public static String getClassName() {
    return "cc.zenbefen.core.dashboard.viewmodel.ActiveDashboardViewModel";
  }
}
