package app.weltera.icondimmer;

/**
 * The type that generatedComponent() is cast to in TileFragmentBase.injectIfNeeded.
 */
public interface TileFragmentInjector {

    /**
     * Injects fields for {@code IconDimmerTile}.
     */
    void inject(IconDimmerTile iconDimmerTile);
}
