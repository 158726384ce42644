/*
 * Builds the WorkScheduler that EventStoreFactory hands out, using the JobInfoScheduler
 * implementation.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import android.content.Context;

/**
 * Abstract and holding one package-private static method, so it is not instantiated directly;
 * provideEventStore is reached through EventStoreFactory in this package.
 */
public abstract class EventStoreModule {
    /**
     * Every call constructs a new JobInfoScheduler from the context, eventStore and schemaManager.
     */
    static WorkScheduler provideEventStore(
            Context applicationContext,
            EventStore eventStore,
            SchedulerConfig schemaManager,
            Clock eventStoreConfig) {
        return new JobInfoScheduler(applicationContext, eventStore, schemaManager);
    }
}
