package app.logevents.viewmodel;

import dagger.internal.Factory;

public abstract class AllAlertListViewModelClass implements Factory {
  public static String getViewModelName() {
    // The cast throws ClassCastException if checkNotNullFromProvides returns anything other than a String.
    return (String) dagger.internal.Preconditions.checkNotNullFromProvides(AllAlertListViewModelName.getClassName());
  }
}
