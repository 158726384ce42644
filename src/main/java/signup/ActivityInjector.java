/*
 * Component contract for injecting members into a SignUpFragment4; BaseHiltFragmentOne casts its
 * component to it.
 */
package signup;

public interface ActivityInjector {
  void inject(SignUpFragment4 signUpFragment);
}
