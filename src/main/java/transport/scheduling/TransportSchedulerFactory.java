package transport.scheduling;

import Kc.x_2;

import Lc.d_2;

import java.util.concurrent.Executor;
import dagger.internal.Factory;

/**
 * Each get() builds a new TransportEventScheduler from the providers' current values. Nothing is
 * cached here.
 */
public final class TransportSchedulerFactory implements Fc.b_2 {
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
    // Each value is cast in argument order. A provider of the wrong type throws ClassCastException
    // before construction.
    return provideSender((Executor) executorProvider.get(), (Ec.e_2) backendsProvider.get(), (x_2) workSchedulerProvider.get(), (d_2) eventStoreProvider.get(), (Mc.a_2) synchronizerProvider.get());
  }

  public static TransportSchedulerFactory create(Factory executorProvider,
      Factory backendsProvider, Factory workSchedulerProvider,
      Factory eventStoreProvider, Factory synchronizerProvider) {
    return new TransportSchedulerFactory(executorProvider, backendsProvider, workSchedulerProvider, eventStoreProvider, synchronizerProvider);
  }

  /**
   * get() uses this static path. Callers that already hold the values can skip the providers.
   */
  public static TransportEventScheduler provideSender(Executor executor,
      Ec.e_2 backendRegistry, x_2 workScheduler, d_2 eventStore,
      Mc.a_2 synchronizer) {
    return new TransportEventScheduler(executor, backendRegistry, workScheduler, eventStore, synchronizer);
  }
}
