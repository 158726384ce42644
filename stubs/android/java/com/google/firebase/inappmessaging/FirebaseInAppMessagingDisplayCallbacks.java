// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging), for this app's build: what a display reports back about a message it shows.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;

public interface FirebaseInAppMessagingDisplayCallbacks {

    enum InAppMessagingDismissType {
        UNKNOWN_DISMISS_TYPE,
        AUTO,
        CLICK,
        SWIPE
    }

    enum InAppMessagingErrorReason {
        IMAGE_FETCH_ERROR,
        IMAGE_DISPLAY_ERROR
    }

    void impressionDetected();

    void messageDismissed(InAppMessagingDismissType dismissType);

    void messageClicked(Action action);

    void displayErrorEncountered(InAppMessagingErrorReason errorReason);
}
