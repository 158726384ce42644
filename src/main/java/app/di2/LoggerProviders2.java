package app.di2;

import android.content.Context;
import checks.ClassRegistry;
import factories.MetaFieldSource;
import tracks.TrackSelectionSource;

public abstract class LoggerProviders2 implements MetaFieldSource {
   /**
    * Context goes straight to createIntervalOptions; the result is then checked and cast to
    * TrackSelectionSource.
    */
   public static TrackSelectionSource provideLogger(IntervalModule intervalModule, Context context) {
      return (TrackSelectionSource) ClassRegistry.checkNotNull(intervalModule.createIntervalOptions(context));
   }
}
