package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * Injector of the button tile, which ButtonTileBase casts its view component to.
 */
public interface ButtonTileInjector {
    void injectButtonTile(ButtonTileLayout instance);
}
