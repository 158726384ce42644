// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: a message that is only an image, with an optional action.
package com.google.firebase.inappmessaging.model;

public final class ImageOnlyMessage extends InAppMessage {

    private final ImageData imageData;
    private final Action action;

    public ImageOnlyMessage(ImageData imageData, Action action) {
        this.imageData = imageData;
        this.action = action;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ImageOnlyMessage{imageData=" + imageData + ", action=" + action + "}";
    }
}
