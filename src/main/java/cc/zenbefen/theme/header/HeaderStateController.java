/*
 * Declares the operations to set, reset, dismiss and read a header's app bar state.
 */
package cc.zenbefen.theme.header;

import cc.zenbefen.theme.utils.AppBarStateListener;

public interface HeaderStateController {

    void setState(int newState);
    void reset();
    void dismiss();
    AppBarStateListener.AppBarState getState();
}
