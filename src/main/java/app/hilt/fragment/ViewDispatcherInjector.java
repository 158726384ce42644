/*
 * Static member-injection helper that stores the given AppSettingsBinder in a SignUpFragment's
 * startSignUpScreen field, without a null check.
 */
package app.hilt.fragment;

import app.filter.AppSettingsBinder;
import dagger.MembersInjector;

public abstract class ViewDispatcherInjector implements MembersInjector {

  public static void injectDispatcher(SignUpFragment instance, AppSettingsBinder appSettingsBinder) {
    instance.startSignUpScreen = appSettingsBinder;
  }
}
