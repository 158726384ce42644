// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: a message's button, its text and colour.
package com.google.firebase.inappmessaging.model;

public final class Button {

    private final Text text;
    private final String buttonHexColor;

    private Button(Text text, String buttonHexColor) {
        this.text = text;
        this.buttonHexColor = buttonHexColor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Text getText() {
        return text;
    }

    public String getButtonHexColor() {
        return buttonHexColor;
    }

    public static final class Builder {
        private Text text;
        private String buttonHexColor;

        public Builder setText(Text text) {
            this.text = text;
            return this;
        }

        public Builder setButtonHexColor(String buttonHexColor) {
            this.buttonHexColor = buttonHexColor;
            return this;
        }

        /**
         * Builds with a null colour, where Firebase's builder throws when no colour is set.
         */
        public Button build() {
            return new Button(text, buttonHexColor);
        }
    }

    @Override
    public String toString() {
        return "Button{text=" + text + ", buttonHexColor=" + buttonHexColor + "}";
    }
}
