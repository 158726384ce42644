/*
 * An open fragment that, once its view exists, calls consumeTouchEvents on the root view, sets the
 * sign-up title on the app bar and installs keyboard-aware back navigation on it.
 */
package signup

import android.os.Bundle
import android.view.View
import app.navigation.AppBarFragment
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation

open class TitledFragment : AppBarFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.consumeTouchEvents()
        val appBar = appBar
        appBar.setTitle(ResourceIds.signup_title)
        appBar.setKeyboardAwareBackNavigation(this)
    }

}
