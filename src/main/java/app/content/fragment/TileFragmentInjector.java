/*
 * Contract that BaseTileFragment casts its component to in order to inject a ShellFragment2.
 */
package app.content.fragment;

public interface TileFragmentInjector {
  void injectFragment(ShellFragment2 fragment);
}
