package tileinjection;

import cc.zenbefen.tiles.activity.TileActivity;

/**
 * Member injection of {@link TileActivity}, through the activity component that its Hilt base
 * (BaseTileActivity) casts generatedComponent() to.
 */
public interface TileActivityInjector {
    void inject(TileActivity activity);
}
