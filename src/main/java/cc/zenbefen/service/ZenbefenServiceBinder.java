/*
 * Binder that clients use to reach ZenbefenService. sendAction and reconnect pass straight through
 * to the service. Clients also register ServiceCallback listeners in a LinkedBlockingQueue, and
 * the package-private notify methods fan connection changes, server responses and status codes out
 * to each listener.
 */
package cc.zenbefen.service;

import android.os.Binder;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import logging.LogUtils;
import app.zenbefen.injection.ServiceCallback;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public final class ZenbefenServiceBinder extends Binder {

    private final ZenbefenService service;

    /**
     * Its iterators are weakly consistent, so listeners added or removed while a notify loop runs
     * do not throw ConcurrentModificationException.
     */
    final LinkedBlockingQueue<ServiceCallback> listeners;

    public ZenbefenServiceBinder(ZenbefenService service) {
        this.listeners = new LinkedBlockingQueue<>();
        this.service = service;
    }

    /**
     * Skips duplicates, so one listener is notified only once per event.
     */
    public void addOnServerResponseListener(ServiceCallback listener) {
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }

    public void reconnect() {
        service.connect();
    }

    /**
     * Does nothing for a listener that is not registered; it logs only when the queue holds the
     * listener but removal still fails.
     */
    public void removeOnServerResponseListener(ServiceCallback listener) {
        if (!this.listeners.contains(listener)) {
            return;
        }
        if (this.listeners.remove(listener)) {
            return;
        }
        IllegalArgumentException exp = new IllegalArgumentException("Can't remove listener");
        LogUtils.logException("Binder", "removeOnServerResponseListener", exp);
    }

    public void sendAction(ServerAction action) {
        service.sendAction(action);
    }

    /**
     * Exceptions are not caught here, so a throwing listener stops delivery to the ones after it.
     */
    void notifyConnectionChanged(boolean result) {
        LinkedBlockingQueue queue = this.listeners;
        Iterator iterator = queue.iterator();

        while (iterator.hasNext()) {
            ServiceCallback next = (ServiceCallback) iterator.next();
            next.onConnectionChanged(result);
        }
    }

    void notifyServerResponse(ServerResponse response) {
        LinkedBlockingQueue queue = this.listeners;
        Iterator iterator = queue.iterator();

        while (iterator.hasNext()) {
            ServiceCallback next = (ServiceCallback) iterator.next();

            // Each listener is wrapped on its own, so one failing callback does not block the
            // rest.
            try {
                next.onResponse(response);
            } catch (Exception exp) {
                LogUtils.logException("Binder", "updateOnServerResponse", exp);
            }
        }
    }

    /**
     * Like notifyConnectionChanged, a listener exception propagates and ends the loop.
     */
    void notifyStatusChanged(short event) {
        LinkedBlockingQueue queue = this.listeners;
        Iterator iterator = queue.iterator();

        while (iterator.hasNext()) {
            ServiceCallback next = (ServiceCallback) iterator.next();
            next.onStatusCode(event);
        }
    }
}
