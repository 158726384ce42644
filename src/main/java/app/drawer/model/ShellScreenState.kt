package app.drawer.model

import android.os.Parcelable
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import kotlinx.parcelize.Parcelize

/**
 * What the shell shows: the main container holds one fragment per state. Kept in the saved state,
 * so every state is parcelable.
 */
sealed class ShellScreenState : Parcelable {

    /** Waiting for the session and the device tiles. */
    @Parcelize
    data object Loading : ShellScreenState()

    /** Nobody is signed in: the start screen. */
    @Parcelize
    data object NotAuthenticated : ShellScreenState()

    /** The signed-in shell with its tabs. */
    @Parcelize
    data class Shell(val tabs: Array<NavigationTab>, val activeTab: NavigationTab) : ShellScreenState() {
        override fun equals(other: Any?): Boolean =
            other is Shell && tabs.contentEquals(other.tabs) && activeTab == other.activeTab

        override fun hashCode(): Int = 31 * tabs.contentHashCode() + activeTab.hashCode()
    }

    /** First sign-in of a developer: the templates to start from. */
    @Parcelize
    data class FirstTimeExperience(val accountName: String?, val templates: Array<TileTemplate>) : ShellScreenState() {
        override fun equals(other: Any?): Boolean =
            other is FirstTimeExperience && accountName == other.accountName && templates.contentEquals(other.templates)

        override fun hashCode(): Int = 31 * (accountName?.hashCode() ?: 0) + templates.contentHashCode()
    }

    /** The session failed; login tells whether signing in itself failed. */
    @Parcelize
    data class Error(val login: Boolean, val message: String?) : ShellScreenState()

    /** Too many failed sign-ins; failureLastTs is when the last one failed. */
    @Parcelize
    data class TooManyFailures(val failureLastTs: Long) : ShellScreenState()

    /** The server asks for a newer app. */
    @Parcelize
    data class UpdateAvailable(val message: String? = null) : ShellScreenState()
}
