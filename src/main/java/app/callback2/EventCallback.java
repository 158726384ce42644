/*
 * Declares no members of its own; it only extends BaseListener.
 */
package app.callback2;

import listener.BaseListener;

public interface EventCallback extends BaseListener {
}
