package app.dashboard.viewmodel;

import fg.a_2;

public abstract class ActiveDashboardViewModelResolver implements a_2 {
  public static String resolveClassName() {
    // The result of ef.b_2.c is cast back to String. Any other type throws ClassCastException.
    return (String) ef.b_2.c(ActiveDashboardViewModelClassName.getClassName());
  }
}
