package transport.scheduling;

import Kc.f_2;
import Kc.x_2;

import Lc.d_2;

import android.content.Context;

public abstract class EventStoreModule {
    /**
     * Every call constructs a new Kc.d_2 from the context, eventStore and schemaManager.
     */
    static x_2 provideEventStore(
            Context applicationContext,
            d_2 eventStore,
            f_2 schemaManager,
            Nc.a_2 eventStoreConfig) {
        return new Kc.d_2(applicationContext, eventStore, schemaManager);
    }
}
