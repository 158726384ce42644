package app.hilt.fragment;

import app.filter.AppSettingsBinder;

public abstract class FragmentDispatcherInjector implements Te.a_2 {

  /**
   * Writes startSignUpScreen directly, so that field must stay package-visible.
   */
  public static void injectDispatcher(SignUpPartnerFragment instance, AppSettingsBinder appSettingsBinder) {
    instance.startSignUpScreen = appSettingsBinder;
  }
}
