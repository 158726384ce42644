package app.test

import androidx.startup.InitializationProvider
import org.robolectric.Robolectric

/**
 * Runs the app's androidx.startup initializers as the manifest's InitializationProvider does on a
 * device (Robolectric does not start it): the user's preferences, the process lifecycle and
 * EmojiCompat, which the kit's text inputs (ZenbefenTextInputLayout and its edit texts) need.
 */
object AppStartup {
    @JvmStatic
    fun run() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zenbefen.android.androidx-startup")
    }
}
