/*
 * Returns IntervalModule.createIntervalOptions's result for the given Context, cast to
 * TrackSelectionSource once Dagger's check has ruled out null.
 */
package app.di2;

import android.content.Context;
import tracks.TrackSelectionSource;
import dagger.internal.Factory;

public abstract class LoggerProviders2 implements Factory {
   public static TrackSelectionSource provideLogger(IntervalModule intervalModule, Context context) {
      return (TrackSelectionSource) dagger.internal.Preconditions.checkNotNullFromProvides(intervalModule.createIntervalOptions(context));
   }
}
