package app.profile;

public abstract class ProfileViewModelResolver implements fg.a_2 {
  public static String resolveViewModel() {
    // The cast throws at runtime if the returned object is not a String.
    return ((String) ef.b_2.c(ProfileViewModelNames.getViewModelClassName()));
  }}
