/*
 * Returns the forwarding ListFilterFactory that OrganizationFactory.createOrganizationStore makes,
 * a fresh anonymous instance each call, after Dagger's null check.
 */
package app.di2;

import app.filter.ListFilterFactory;
import dagger.internal.Factory;

public abstract class OrganizationProviders implements Factory {
   public static ListFilterFactory provideOrganizationStore(
       OrganizationFactory organizationFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(organizationFactory.createOrganizationStore());
   }
}
