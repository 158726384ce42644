package transport.scheduling;

import Dc.i_2;
import Dc.p;
import Dc.u_2;

import Ec.e_2;
import Ec.m_2;

import Bc.h_2;

import Kc.x_2;

import Lc.d_2;

import Mc.a_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Delivery happens off the caller's thread. Success or failure reaches the callback, never the
 * caller.
 */
public class TransportEventScheduler implements EventSender {

    private static final Logger logger =
            Logger.getLogger(u_2.class.getName());

    private final Executor executor;
    private final e_2 backends;
    private final x_2 workScheduler;
    private final d_2 eventStore;
    private final a_2 synchronizer;

    public TransportEventScheduler(
            Executor executor,
            e_2 backendRegistry,
            x_2 workScheduler,
            d_2 eventStore,
            a_2 synchronizer) {

        this.executor = executor;
        this.backends = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.synchronizer = synchronizer;
    }

    @Override
    public void send(p transportContext, i_2 transportEvent, h_2 transportCallback) {
        // send() returns before backend lookup or storage runs. Every outcome arrives only through
        // the callback.
        executor.execute(() ->
                this.scheduleEvent(transportContext, transportCallback, transportEvent));
    }

    private void scheduleEvent(p transportContext, h_2 transportCallback, i_2 transportEvent){
        try {
            m_2 backend = backends.get(transportContext.b());
            // An unregistered backend fails the callback with IllegalArgumentException, and
            // nothing is stored.
            if (backend == null) {
                // Reject event delivery, backend doesn't exists
                String errorDescription = String.format(
                        "Transport backend '%s' is not registered",
                        transportContext.b());
                logger.warning(errorDescription);
                transportCallback.a(new IllegalArgumentException(errorDescription));
                return;
            }

            i_2 processedEvent = backend.a(transportEvent);
            // Success is reported only after this call returns without throwing.
            synchronizer.f(() -> this.persistEvent(transportContext, processedEvent));
            transportCallback.a(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            transportCallback.a(e);
        }
    }

    private Object persistEvent(p transportContext, i_2 processedEvent) {
        eventStore.T0(transportContext, processedEvent);
        // Runs only after the store call returned without throwing.
        workScheduler.b(transportContext, 1);
        return null;
    }
}
