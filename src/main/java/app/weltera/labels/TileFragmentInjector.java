/*
 * Contract that HiltTileFragment casts its component to in order to inject a
 * LabelsTileSettingsFragment2. It is separate from the interface of the same name in
 * app.content.fragment.
 */
package app.weltera.labels;

public interface TileFragmentInjector {
  void injectFragment(LabelsTileSettingsFragment2 fragment);
}
