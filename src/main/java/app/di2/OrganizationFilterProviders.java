package app.di2;

import app.filter.AppSettingsBinder;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class OrganizationFilterProviders implements MetaFieldSource {
   /**
    * Always a new SignUpPromptBinder, because createOrganizationFilter constructs one per call.
    */
   public static AppSettingsBinder provideOrganizationFilter(
       OrganizationFactory organizationFactory) {
      return (AppSettingsBinder) ClassRegistry.checkNotNull(organizationFactory.createOrganizationFilter());
   }
}
