package app.di2;

import android.content.Context;
import cc.zenbefen.model.additional.TileListSettings;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class TileProviders implements MetaFieldSource {
   /**
    * Context flows into provideTileListSettings; the result is checked, then cast to
    * TileListSettings.
    */
   public static TileListSettings provideTileListSettings(TileModule tileModule, Context context) {
      return (TileListSettings) ClassRegistry.checkNotNull(tileModule.provideTileListSettings(context));
   }
}
