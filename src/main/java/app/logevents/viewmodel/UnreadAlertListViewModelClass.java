package app.logevents.viewmodel;

public abstract class UnreadAlertListViewModelClass implements fg.a_2 {
  public static String getViewModelName() {
    // The cast throws ClassCastException if ef.b_2.c returns anything other than a String.
    return (String) ef.b_2.c(UnreadAlertListViewModelName.getClassName());
  }
}
