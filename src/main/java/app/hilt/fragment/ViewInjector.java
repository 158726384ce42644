/*
 * Component contract that HiltCompatFragmentBase.inject casts its component to in order to inject
 * a SignUpFragment.
 */
package app.hilt.fragment;

public interface ViewInjector {

  void injectView(SignUpFragment fragment);
}
