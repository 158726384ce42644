/*
 * Static member-injection helper that stores the given AppSettingsBinder in a
 * SignUpPartnerFragment's startSignUpScreen field, without a null check.
 */
package app.hilt.fragment;

import app.filter.AppSettingsBinder;
import dagger.MembersInjector;

public abstract class FragmentDispatcherInjector implements MembersInjector {

  public static void injectDispatcher(SignUpPartnerFragment instance, AppSettingsBinder appSettingsBinder) {
    instance.startSignUpScreen = appSettingsBinder;
  }
}
