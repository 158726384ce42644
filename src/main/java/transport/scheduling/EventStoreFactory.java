package transport.scheduling;

import Kc.f_2;
import Kc.x_2;

import Lc.d_2;

import android.content.Context;
import dagger.internal.Factory;

/**
 * Each get() reads all four providers and builds a new store. No instance is kept.
 */
public final class EventStoreFactory implements Fc.b_2 {
  private final Factory contextProvider;

  private final Factory dataStoreProvider;

  private final Factory schemaProvider;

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
  public x_2 get() {
    // Casts are evaluated left to right. A wrong type throws ClassCastException before any store
    // is built.
    return provideEventStore((Context) contextProvider.get(), (d_2) dataStoreProvider.get(), (f_2) schemaProvider.get(), (Nc.a_2) configProvider.get());
  }

  public static EventStoreFactory create(Factory contextProvider,
      Factory dataStoreProvider, Factory schemaProvider,
      Factory configProvider) {
    return new EventStoreFactory(contextProvider, dataStoreProvider, schemaProvider, configProvider);
  }

  public static x_2 provideEventStore(Context applicationContext, d_2 eventStore,
      f_2 schemaManager, Nc.a_2 eventStoreConfig) {
    // The module result goes through Fc.d_2.c with the non-null @Provides message, then is cast to
    // x_2.
    return (x_2) Fc.d_2.c(EventStoreModule.provideEventStore(applicationContext, eventStore, schemaManager, eventStoreConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
