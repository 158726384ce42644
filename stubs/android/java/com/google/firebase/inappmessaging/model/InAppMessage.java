// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: base of the message kinds (banner, modal, image-only, card).
package com.google.firebase.inappmessaging.model;

public abstract class InAppMessage {
}
