/*
 * Component contract for injecting members into a SignUpFragment3; BaseHiltFragmentThree casts its
 * component to it.
 */
package signup;

public interface ComponentInjectorV0 {
  void inject(SignUpFragment3 signUpFragment);
}
