/*
 * Wraps SchedulerConfig.getDefault so that SchemaManagerFactory can build a default scheduler
 * config from a Clock.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public abstract class StoreFactory {

    static SchedulerConfig createStore(Clock storeConfig) {
        return SchedulerConfig.getDefault(storeConfig);
    }
}
