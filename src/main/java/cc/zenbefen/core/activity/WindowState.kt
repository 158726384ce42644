/*
 * Names the four layouts the side panel activity applies: single or dual pane, each opened or
 * closed. toString gives only Opened or Closed, so both pane kinds print alike.
 */
package cc.zenbefen.core.activity

sealed class WindowState {

    sealed class SinglePaneState : WindowState() {
        data object SinglePaneClosedState: SinglePaneState() {
            override fun toString(): String = "Closed"
        }
        data object SinglePaneOpenedState: SinglePaneState() {
            override fun toString(): String = "Opened"
        }
    }

    sealed class DualPaneState : WindowState() {
        data object DualPaneClosedState: DualPaneState() {
            override fun toString(): String = "Closed"
        }
        data object DualPaneOpenedState: DualPaneState() {
            override fun toString(): String = "Opened"
        }
    }
}
