/*
 * Static setter that stores an AppSettingsBinder in SignUpFragment3's startSignUpScreen field, in
 * the form of a Dagger members-injector helper.
 */
package signup;


import app.filter.AppSettingsBinder;
import dagger.MembersInjector;

public abstract class ModelBinder implements MembersInjector {
  public static void bindModel(SignUpFragment3 signUpFragment, AppSettingsBinder model) {
    signUpFragment.startSignUpScreen = model;
  }
}
