/*
 * Dagger factory for TransportEventScheduler. get() takes an Executor, BackendRegistry,
 * WorkScheduler, EventStore and SynchronizationGuard from five providers and hands them to
 * provideSender. Every get() call asks each provider again and builds a new scheduler, so any
 * sharing is up to the providers or the component.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import java.util.concurrent.Executor;
import dagger.internal.Factory;

public final class TransportSchedulerFactory implements Factory {
  private final Factory executorProvider;

  private final Factory backendsProvider;

  private final Factory workSchedulerProvider;

  private final Factory eventStoreProvider;

  private final Factory synchronizerProvider;

  public TransportSchedulerFactory(Factory executorProvider,
      Factory backendsProvider, Factory workSchedulerProvider,
      Factory eventStoreProvider, Factory synchronizerProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.workSchedulerProvider = workSchedulerProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.synchronizerProvider = synchronizerProvider;
  }

  @Override
  public TransportEventScheduler get() {
    // The casts tie each provider to one type; a provider that yields the wrong type throws
    // ClassCastException here.
    return provideSender((Executor) executorProvider.get(), (BackendRegistry) backendsProvider.get(), (WorkScheduler) workSchedulerProvider.get(), (EventStore) eventStoreProvider.get(), (SynchronizationGuard) synchronizerProvider.get());
  }

  public static TransportSchedulerFactory create(Factory executorProvider,
      Factory backendsProvider, Factory workSchedulerProvider,
      Factory eventStoreProvider, Factory synchronizerProvider) {
    return new TransportSchedulerFactory(executorProvider, backendsProvider, workSchedulerProvider, eventStoreProvider, synchronizerProvider);
  }

  /**
   * Unlike the other provide methods in this package, this one calls a constructor directly, so it
   * has no null check.
   */
  public static TransportEventScheduler provideSender(Executor executor,
      BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore eventStore,
      SynchronizationGuard synchronizer) {
    return new TransportEventScheduler(executor, backendRegistry, workScheduler, eventStore, synchronizer);
  }
}
