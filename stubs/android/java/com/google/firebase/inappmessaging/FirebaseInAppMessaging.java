// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging), for this app's build: no campaigns are fetched; a message handed in with addTriggeredMessage is shown through the display component when its event is triggered.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class FirebaseInAppMessaging {

    private static FirebaseInAppMessaging instance;

    private final Map<String, ArrayDeque<PendingMessage>> pending = new HashMap<>();
    private FirebaseInAppMessagingDisplay display;

    private FirebaseInAppMessaging() {
    }

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseInAppMessaging();
        }
        return instance;
    }

    /** The component messages are shown through; null stops showing them. */
    public void setMessageDisplayComponent(FirebaseInAppMessagingDisplay messageDisplay) {
        display = messageDisplay;
    }

    /** Shows the first message waiting for this event, if a display component is set. */
    public void triggerEvent(String eventName) {
        FirebaseInAppMessagingDisplay current = display;
        if (current == null) {
            return;
        }
        PendingMessage next;
        synchronized (pending) {
            ArrayDeque<PendingMessage> queue = pending.get(eventName);
            next = queue == null ? null : queue.poll();
        }
        if (next != null) {
            current.displayMessage(next.message, next.callbacks);
        }
    }

    /** Hands in a message (the stand-in's only source of messages) to show when eventName is triggered. */
    public void addTriggeredMessage(String eventName, InAppMessage message,
                                    FirebaseInAppMessagingDisplayCallbacks callbacks) {
        synchronized (pending) {
            pending.computeIfAbsent(eventName, key -> new ArrayDeque<>()).add(new PendingMessage(message, callbacks));
        }
    }

    private static final class PendingMessage {
        final InAppMessage message;
        final FirebaseInAppMessagingDisplayCallbacks callbacks;

        PendingMessage(InAppMessage message, FirebaseInAppMessagingDisplayCallbacks callbacks) {
            this.message = message;
            this.callbacks = callbacks;
        }
    }
}
