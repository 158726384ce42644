package app.template.tile;

/**
 * Hilt component entry point that fills the injected fields of a TileTemplateEditorFragment (the
 * settings and design tabs of the tile template editor).
 */
public interface TileTemplateEditorFragmentInjector {

    void injectEditorFragment(TileTemplateEditorFragment fragment);
}
