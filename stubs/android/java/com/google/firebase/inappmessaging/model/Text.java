// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: a text of a message with its colour.
package com.google.firebase.inappmessaging.model;

public final class Text {

    private final String text;
    private final String hexColor;

    private Text(String text, String hexColor) {
        this.text = text;
        this.hexColor = hexColor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return text;
    }

    public String getHexColor() {
        return hexColor;
    }

    public static final class Builder {
        private String text;
        private String hexColor;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setHexColor(String hexColor) {
            this.hexColor = hexColor;
            return this;
        }

        /**
         * Builds with a null colour, where Firebase's builder throws when no colour is set.
         */
        public Text build() {
            return new Text(text, hexColor);
        }
    }

    @Override
    public String toString() {
        return "Text{text=" + text + ", hexColor=" + hexColor + "}";
    }
}
