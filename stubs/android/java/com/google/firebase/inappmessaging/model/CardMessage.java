// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: a card: title, optional body, portrait and landscape images, a primary and an optional secondary action.
package com.google.firebase.inappmessaging.model;

public final class CardMessage extends InAppMessage {

    private final Text title;
    private final Text body;
    private final ImageData portraitImageData;
    private final ImageData landscapeImageData;
    private final Action primaryAction;
    private final Action secondaryAction;

    /**
     * Accepts any nulls; Firebase's card builder throws when the title, primary action, background
     * colour or every image is missing.
     */
    public CardMessage(Text title, Text body, ImageData portraitImageData, ImageData landscapeImageData,
                       Action primaryAction, Action secondaryAction) {
        this.title = title;
        this.body = body;
        this.portraitImageData = portraitImageData;
        this.landscapeImageData = landscapeImageData;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    public Text getTitle() {
        return title;
    }

    public Text getBody() {
        return body;
    }

    public ImageData getPortraitImageData() {
        return portraitImageData;
    }

    public ImageData getLandscapeImageData() {
        return landscapeImageData;
    }

    public Action getPrimaryAction() {
        return primaryAction;
    }

    public Action getSecondaryAction() {
        return secondaryAction;
    }

    @Override
    public String toString() {
        return "CardMessage{title=" + title + ", body=" + body + ", primaryAction=" + primaryAction
                + ", secondaryAction=" + secondaryAction + "}";
    }
}
