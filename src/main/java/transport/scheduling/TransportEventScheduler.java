/*
 * Schedules transport events off the caller's thread. send hands the work to the executor, which
 * looks up the event's backend by name, lets that backend decorate the event, then stores the
 * event and schedules delivery inside the synchronization guard. The callback gets null on
 * success, or an exception when the backend is missing or a step throws.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class TransportEventScheduler implements EventSender {

    /**
     * Named after TransportRuntime, so warnings from here go to that class's logger.
     */
    private static final Logger logger =
            Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backends;
    private final WorkScheduler workScheduler;
    private final EventStore eventStore;
    private final SynchronizationGuard synchronizer;

    public TransportEventScheduler(
            Executor executor,
            BackendRegistry backendRegistry,
            WorkScheduler workScheduler,
            EventStore eventStore,
            SynchronizationGuard synchronizer) {

        this.executor = executor;
        this.backends = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.synchronizer = synchronizer;
    }

    @Override
    public void send(TransportContext transportContext, EventInternal transportEvent, TransportScheduleCallback transportCallback) {
        // Returns at once; the callback later runs on the executor's thread, not the caller's.
        executor.execute(() ->
                this.scheduleEvent(transportContext, transportCallback, transportEvent));
    }

    private void scheduleEvent(TransportContext transportContext, TransportScheduleCallback transportCallback, EventInternal transportEvent){
        try {
            TransportBackend backend = backends.get(transportContext.getBackendName());
            // A null lookup means no backend is registered under that name, so nothing is stored
            // or scheduled.
            if (backend == null) {
                // Reject event delivery, backend doesn't exists
                String errorDescription = String.format(
                        "Transport backend '%s' is not registered",
                        transportContext.getBackendName());
                logger.warning(errorDescription);
                transportCallback.onSchedule(new IllegalArgumentException(errorDescription));
                return;
            }

            EventInternal processedEvent = backend.decorate(transportEvent);
            // Storing and scheduling sit in one critical section, and the success callback runs
            // only after that section completes.
            synchronizer.runCriticalSection(() -> this.persistEvent(transportContext, processedEvent));
            transportCallback.onSchedule(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            transportCallback.onSchedule(e);
        }
    }

    /**
     * Returns null only to satisfy the value-returning critical-section lambda.
     */
    private Object persistEvent(TransportContext transportContext, EventInternal processedEvent) {
        eventStore.persist(transportContext, processedEvent);
        // Scheduling comes after persisting, so the work scheduled for this context can find the
        // stored event.
        workScheduler.schedule(transportContext, 1);
        return null;
    }
}
