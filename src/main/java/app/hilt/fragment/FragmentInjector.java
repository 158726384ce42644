/*
 * Component contract that HiltFragmentBase.inject casts its component to in order to inject a
 * SignUpPartnerFragment.
 */
package app.hilt.fragment;

public interface FragmentInjector {

  void injectFragment(SignUpPartnerFragment fragment);
}
