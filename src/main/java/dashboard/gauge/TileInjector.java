/*
 * Injection entry point that HiltTileBase.inject calls with itself cast to GaugeTilePresenter.
 */
package dashboard.gauge;

public interface TileInjector {
  void inject(GaugeTilePresenter tile);
}
