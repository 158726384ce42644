/*
 * Component contract for injecting members into a SignUpStepsFragment; BaseHiltFragment casts its
 * component to it.
 */
package signup;

public interface FragmentInjector {
  void inject(SignUpStepsFragment signUpStepsFragment);
}
