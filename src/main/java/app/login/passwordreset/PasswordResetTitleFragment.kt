/*
 * Configures the app bar provided by AppBarFragment once the view exists, giving it the reset
 * title and back navigation.
 */
package app.login.passwordreset

import android.os.Bundle
import android.view.View
import app.navigation.AppBarFragment
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setBackNavigation

internal class PasswordResetTitleFragment : AppBarFragment() {

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated so the base class has finished its own view setup
        // first.
        appBar.apply {
            setTitle(ResourceIds.reset_title)
            setBackNavigation(this@PasswordResetTitleFragment)
        }
    }
}
