/*
 * Returns TileModule.provideTileListSettings's result for the given Context, cast to
 * TileListSettings; a null throws NullPointerException in Dagger's check before the cast.
 */
package app.di2;

import android.content.Context;
import cc.zenbefen.model.additional.TileListSettings;
import dagger.internal.Factory;

public abstract class TileProviders implements Factory {
   public static TileListSettings provideTileListSettings(TileModule tileModule, Context context) {
      return (TileListSettings) dagger.internal.Preconditions.checkNotNullFromProvides(tileModule.provideTileListSettings(context));
   }
}
