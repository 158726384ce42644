// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: the image of a message, by URL.
package com.google.firebase.inappmessaging.model;

public final class ImageData {

    private final String imageUrl;

    public ImageData(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "ImageData{imageUrl=" + imageUrl + "}";
    }
}
