// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.model), for this app's build: what a message's click does: a URL, and the button it sits on.
package com.google.firebase.inappmessaging.model;

public final class Action {

    private final String actionUrl;
    private final Button button;

    private Action(String actionUrl, Button button) {
        this.actionUrl = actionUrl;
        this.button = button;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public Button getButton() {
        return button;
    }

    public static final class Builder {
        private String actionUrl;
        private Button button;

        public Builder setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
            return this;
        }

        public Builder setButton(Button button) {
            this.button = button;
            return this;
        }

        public Action build() {
            return new Action(actionUrl, button);
        }
    }

    @Override
    public String toString() {
        return "Action{actionUrl=" + actionUrl + ", button=" + button + "}";
    }
}
