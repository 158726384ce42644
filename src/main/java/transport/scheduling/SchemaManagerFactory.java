/*
 * Dagger factory for a SchedulerConfig. get() reads a Clock from its one provider and passes it to
 * provideSchemaManager, which builds the default config through StoreFactory and rejects a null
 * result with NullPointerException.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchemaManagerFactory implements Factory {
  /**
   * Despite its name, this provider must supply a Clock, or the cast in get() throws
   * ClassCastException.
   */
  private final Factory contextProvider;

  public SchemaManagerFactory(Factory contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SchedulerConfig get() {
    return provideSchemaManager((Clock) contextProvider.get());
  }

  public static SchemaManagerFactory create(Factory contextProvider) {
    return new SchemaManagerFactory(contextProvider);
  }

  public static SchedulerConfig provideSchemaManager(Clock config) {
    // The result passes through Preconditions.checkNotNull with the non-null @Provides message before the cast.
    return (SchedulerConfig) Preconditions.checkNotNull(StoreFactory.createStore(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
