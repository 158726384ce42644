/*
 * Single-method contract for handing an event and its TransportContext to a scheduler. The
 * callback reports the outcome, and TransportEventScheduler implements it.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import com.google.android.datatransport.TransportScheduleCallback;

public interface EventSender {

    void send(TransportContext transportContext, EventInternal transportEvent, TransportScheduleCallback transportCallback);
}
