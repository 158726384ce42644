/*
 * The type BaseHiltFragment.inject casts its generated component to.
 */
package app.firsttime2;

public interface ComponentInjector {
  void inject(TileListFragment tileListFragment);
}
