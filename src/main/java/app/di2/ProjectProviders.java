/*
 * Returns the result of FeatureLimitModule.provideAccountUsage for the given FeatureLimitHelper,
 * cast to TemplateLimitFeature; a null fails Dagger's check first, with NullPointerException.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.TemplateLimitFeature;
import dagger.internal.Factory;

public abstract class ProjectProviders implements Factory {
   public static TemplateLimitFeature provideProjectState(FeatureLimitModule featureLimitModule,
       FeatureLimitHelper featureLimitHelper) {
      return (TemplateLimitFeature) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideAccountUsage(featureLimitHelper));
   }
}
