package transport.scheduling;

import Kc.f_2;
import dagger.internal.Factory;

public final class SchemaManagerFactory implements Fc.b_2 {
  private final Factory contextProvider;

  public SchemaManagerFactory(Factory contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public f_2 get() {
    // Each get() reads the provider again and builds a new store.
    return provideSchemaManager((Nc.a_2) contextProvider.get());
  }

  public static SchemaManagerFactory create(Factory contextProvider) {
    return new SchemaManagerFactory(contextProvider);
  }

  public static f_2 provideSchemaManager(Nc.a_2 config) {
    // The result passes through Fc.d_2.c with the non-null @Provides message before the cast.
    return (f_2) Fc.d_2.c(StoreFactory.createStore(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
