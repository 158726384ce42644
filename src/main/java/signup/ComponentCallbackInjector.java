/*
 * Component contract for injecting members into a SignUpFragment; BaseHiltFragmentTwo casts its
 * component to it.
 */
package signup;

public interface ComponentCallbackInjector {
  void inject(SignUpFragment signUpFragment);
}
