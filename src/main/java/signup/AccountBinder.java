/*
 * Static setter that stores the given factory in SignUpStepsFragment's metaFieldFragmentFactory
 * field, in the form of a Dagger members-injector helper.
 */
package signup;


import app.fragment.factory.AppMetaFieldFragmentFactory;
import dagger.MembersInjector;

public abstract class AccountBinder implements MembersInjector {
  public static void bindAccount(SignUpStepsFragment signUpStepsFragment,
      AppMetaFieldFragmentFactory account) {
    signUpStepsFragment.metaFieldFragmentFactory = account;
  }
}
