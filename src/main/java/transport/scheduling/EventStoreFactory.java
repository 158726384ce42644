package transport.scheduling;

import Kc.f_2;
import Kc.x_2;

import Lc.d_2;

import android.content.Context;

/**
 * Each get() reads all four providers and builds a new store. No instance is kept.
 */
public final class EventStoreFactory implements Fc.b_2 {
  private final fg.a_2 contextProvider;

  private final fg.a_2 dataStoreProvider;

  private final fg.a_2 schemaProvider;

  private final fg.a_2 configProvider;

  public EventStoreFactory(fg.a_2 contextProvider,
      fg.a_2 dataStoreProvider, fg.a_2 schemaProvider,
      fg.a_2 configProvider) {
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

  public static EventStoreFactory create(fg.a_2 contextProvider,
      fg.a_2 dataStoreProvider, fg.a_2 schemaProvider,
      fg.a_2 configProvider) {
    return new EventStoreFactory(contextProvider, dataStoreProvider, schemaProvider, configProvider);
  }

  public static x_2 provideEventStore(Context applicationContext, d_2 eventStore,
      f_2 schemaManager, Nc.a_2 eventStoreConfig) {
    // The module result goes through Fc.d_2.c with the non-null @Provides message, then is cast to
    // x_2.
    return (x_2) Fc.d_2.c(EventStoreModule.provideEventStore(applicationContext, eventStore, schemaManager, eventStoreConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
