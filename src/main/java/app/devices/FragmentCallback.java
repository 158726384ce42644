/*
 * Single-method callback whose implementers receive onFragmentReady, which takes no arguments and
 * returns nothing.
 */
package app.devices;

public interface FragmentCallback {
  void onFragmentReady();
}
