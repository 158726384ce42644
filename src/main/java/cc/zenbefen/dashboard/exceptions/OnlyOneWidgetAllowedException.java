package cc.zenbefen.dashboard.exceptions;

/**
 * Thrown by the editable dashboard when a widget of a type that a dashboard holds once is added a
 * second time; the message is the text shown to the user.
 */
public class OnlyOneWidgetAllowedException extends Exception {

    public OnlyOneWidgetAllowedException(String message) {
        super(message);
    }
}
