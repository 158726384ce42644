package app.profile;

public abstract class ProfileViewModelNames {
  /**
   * Returns a fixed class name that ProfileViewModelResolver passes to checkNotNullFromProvides.
   */
  public static String getViewModelClassName() {
    return "cc.zenbefen.profile.viewmodel.ProfileViewModel";
  }}
