/*
 * Describes drawer states in vertical and horizontal families, each with Closed, EndOpened and
 * StartOpened objects. endOpenable reads startFlag and startOpenable reads endFlag, so EndOpened
 * reports endOpenable true and StartOpened reports startOpenable true.
 */
package app.navigation

sealed class DrawerState2(
    private val endFlag: Boolean,
    private val startFlag: Boolean,
) {

    val endOpenable: Boolean
        get() = startFlag

    val startOpenable: Boolean
        get() = endFlag

    sealed class VerticalState(
        endFlag: Boolean,
        startFlag: Boolean,
    ) : DrawerState2(endFlag, startFlag) {
        data object Closed : VerticalState(endFlag = false, startFlag = false)

        data object EndOpened : VerticalState(endFlag = false, startFlag = true)

        data object StartOpened : VerticalState(endFlag = true, startFlag = false)
    }

    sealed class HorizontalState(
        endFlag: Boolean,
        startFlag: Boolean,
    ) : DrawerState2(endFlag, startFlag) {

        data object Closed : HorizontalState(endFlag = false, startFlag = false)

        data object EndOpened : HorizontalState(endFlag = false, startFlag = true)

        data object StartOpened : HorizontalState(endFlag = true, startFlag = false)
    }
}
