package app.dashboard.viewmodel;

import dagger.internal.Factory;

public abstract class ActiveDashboardViewModelResolver implements Factory {
  public static String resolveClassName() {
    // The result of checkNotNullFromProvides is cast back to String. Any other type throws ClassCastException.
    return (String) dagger.internal.Preconditions.checkNotNullFromProvides(ActiveDashboardViewModelClassName.getClassName());
  }
}
