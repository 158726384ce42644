package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.TemplateLimitFeature;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ProjectProviders implements MetaFieldSource {
   /**
    * featureLimitHelper goes to provideAccountUsage; the result must implement
    * TemplateLimitFeature or the cast throws.
    */
   public static TemplateLimitFeature provideProjectState(FeatureLimitModule featureLimitModule,
       FeatureLimitHelper featureLimitHelper) {
      return (TemplateLimitFeature) ClassRegistry.checkNotNull(featureLimitModule.provideAccountUsage(featureLimitHelper));
   }
}
