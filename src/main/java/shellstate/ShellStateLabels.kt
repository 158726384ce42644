package shellstate

import app.drawer.model.ShellScreenState

/**
 * The tag of the main container's fragment for this state, so the same state does not replace its
 * fragment again.
 */
fun ShellScreenState.stateLabel(): String = when (this) {
    is ShellScreenState.Loading -> "Loading"
    is ShellScreenState.NotAuthenticated -> "NotAuthenticated"
    is ShellScreenState.Shell -> "Shell"
    is ShellScreenState.FirstTimeExperience -> "FirstTimeExperience"
    is ShellScreenState.Error -> "Error"
    is ShellScreenState.TooManyFailures -> "TooManyFailures"
    is ShellScreenState.UpdateAvailable -> "UpdateAvailable"
}
