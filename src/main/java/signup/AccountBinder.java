package signup;

import Te.a_2;

import app.fragment.factory.AppMetaFieldFragmentFactory;

public abstract class AccountBinder implements a_2 {
  /**
   * Writes the factory straight into metaFieldFragmentFactory, so that field must stay
   * package-visible.
   */
  public static void bindAccount(SignUpStepsFragment signUpStepsFragment,
      AppMetaFieldFragmentFactory account) {
    signUpStepsFragment.metaFieldFragmentFactory = account;
  }
}
