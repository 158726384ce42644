// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: a banner: title, optional body, image and action.
package com.google.firebase.inappmessaging.model;

public final class BannerMessage extends InAppMessage {

    private final Text title;
    private final Text body;
    private final ImageData imageData;
    private final Action action;

    /**
     * Unlike Firebase's builder, requires no title and keeps no background colour.
     */
    public BannerMessage(Text title, Text body, ImageData imageData, Action action) {
        this.title = title;
        this.body = body;
        this.imageData = imageData;
        this.action = action;
    }

    public Text getTitle() {
        return title;
    }

    public Text getBody() {
        return body;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "BannerMessage{title=" + title + ", body=" + body + ", imageData=" + imageData + ", action=" + action + "}";
    }
}
