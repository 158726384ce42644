/*
 * Component contract that HiltFragmentRoot.inject casts its component to in order to inject a
 * MetaFieldFragment.
 */
package app.hilt.fragmentroot;

public interface FragmentComponentInjector {

  void injectFragment(MetaFieldFragment fragment);

}
