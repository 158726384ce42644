package signup;

import Te.a_2;

import app.filter.AppSettingsBinder;

public abstract class ModelBinder implements a_2 {
  /**
   * Assigns the model straight into startSignUpScreen, so that field must stay visible within this
   * package.
   */
  public static void bindModel(SignUpFragment3 signUpFragment, AppSettingsBinder model) {
    signUpFragment.startSignUpScreen = model;
  }
}
