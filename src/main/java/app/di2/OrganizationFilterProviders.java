/*
 * Returns OrganizationFactory's AppSettingsBinder, a new SignUpPromptBinder per call, which
 * Dagger's not-null check lets through unchanged.
 */
package app.di2;

import app.filter.AppSettingsBinder;
import dagger.internal.Factory;

public abstract class OrganizationFilterProviders implements Factory {
   public static AppSettingsBinder provideOrganizationFilter(
       OrganizationFactory organizationFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(organizationFactory.createOrganizationFilter());
   }
}
