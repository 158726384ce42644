/*
 * Plan info screen built on AppBarFragment; it only sets the app bar title and removes the root
 * view's background.
 */
package app.billing.ui

import android.os.Bundle
import android.view.View
import app.navigation.AppBarFragment
import app.resources5.ResourceIds

class PlanInfoFragment : AppBarFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBar.setTitle(ResourceIds.plan_info_title)
        requireView().background = null
    }

}
