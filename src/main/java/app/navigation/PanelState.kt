/*
 * Models a panel as swipe-driven or fixed, each open or closed; the two checks group the four
 * leaves by openness regardless of family.
 */
package app.navigation

sealed class PanelState {

    sealed class SwipeState : PanelState() {

        data object Opened : SwipeState()

        data object Closed : SwipeState()
    }

    sealed class FixedState : PanelState() {

        data object Opened : FixedState()

        data object Closed : FixedState()
    }

    fun isClosed(): Boolean {
        // The when lists every leaf without an else, so adding a subclass breaks compilation until
        // both checks handle it.
        return when (this) {
            is FixedState.Opened,
            is SwipeState.Opened,
               -> false
            is FixedState.Closed,
            is SwipeState.Closed,
               -> true
        }
    }

    fun isOpened(): Boolean {
        return when (this) {
            is FixedState.Opened,
            is SwipeState.Opened,
               -> true
            is FixedState.Closed,
            is SwipeState.Closed,
               -> false
        }
    }
}
