package app.hilt.fragment;

import app.filter.AppSettingsBinder;

public abstract class ViewDispatcherInjector implements Te.a_2 {

  /**
   * Assigns startSignUpScreen directly, so the field must remain package-visible.
   */
  public static void injectDispatcher(SignUpFragment instance, AppSettingsBinder appSettingsBinder) {
    instance.startSignUpScreen = appSettingsBinder;
  }
}
