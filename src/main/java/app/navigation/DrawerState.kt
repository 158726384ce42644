/*
 * Four drawer positions grouped by window width, with the narrow group for portrait and the wide
 * group for landscape.
 */
package app.navigation

sealed class DrawerState {
    // Narrow screen states (portrait window)
    sealed class NarrowState : DrawerState() {
        /**
         * Printing gives the same text for both groups, so logs do not show the width.
         */
        data object NarrowOpened : NarrowState() {
            override fun toString() = "Opened"
        }
        data object NarrowClosed : NarrowState() {
            override fun toString() = "Closed"
        }
    }

    // Wide screen states (landscape window)
    sealed class WideState : DrawerState() {
        data object WideOpened : WideState() {
            override fun toString() = "Opened"
        }
        data object WideClosed : WideState() {
            override fun toString() = "Closed"
        }
    }

}
