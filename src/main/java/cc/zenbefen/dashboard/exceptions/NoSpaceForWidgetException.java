package cc.zenbefen.dashboard.exceptions;

/**
 * Thrown by the editable dashboard when a widget added to it finds no free area on the grid; the
 * message is the text shown to the user.
 */
public class NoSpaceForWidgetException extends Exception {

    public NoSpaceForWidgetException(String message) {
        super(message);
    }
}
