/*
 * Dagger factory for a WorkScheduler. get() takes a Context, EventStore, SchedulerConfig and Clock
 * from four providers, in that order, and passes them to provideEventStore, which calls
 * EventStoreModule and rejects a null result with NullPointerException.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventStoreFactory implements Factory {
  private final Factory contextProvider;

  /**
   * Despite its name, this provider must supply an EventStore.
   */
  private final Factory dataStoreProvider;

  /**
   * This provider must supply a SchedulerConfig.
   */
  private final Factory schemaProvider;

  /**
   * This provider must supply a Clock; the casts in get() fix each provider's type.
   */
  private final Factory configProvider;

  public EventStoreFactory(Factory contextProvider,
      Factory dataStoreProvider, Factory schemaProvider,
      Factory configProvider) {
    this.contextProvider = contextProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.schemaProvider = schemaProvider;
    this.configProvider = configProvider;
  }

  @Override
  public WorkScheduler get() {
    // Each call asks all four providers again and builds a new scheduler; a provider of the wrong
    // type throws ClassCastException here.
    return provideEventStore((Context) contextProvider.get(), (EventStore) dataStoreProvider.get(), (SchedulerConfig) schemaProvider.get(), (Clock) configProvider.get());
  }

  public static EventStoreFactory create(Factory contextProvider,
      Factory dataStoreProvider, Factory schemaProvider,
      Factory configProvider) {
    return new EventStoreFactory(contextProvider, dataStoreProvider, schemaProvider, configProvider);
  }

  /**
   * Parameter names do not match their types: schemaManager is the SchedulerConfig and
   * eventStoreConfig is the Clock.
   */
  public static WorkScheduler provideEventStore(Context applicationContext, EventStore eventStore,
      SchedulerConfig schemaManager, Clock eventStoreConfig) {
    // The module result goes through Preconditions.checkNotNull with the non-null @Provides message, then is cast to
    // WorkScheduler.
    return (WorkScheduler) Preconditions.checkNotNull(EventStoreModule.provideEventStore(applicationContext, eventStore, schemaManager, eventStoreConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
