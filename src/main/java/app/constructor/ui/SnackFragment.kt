/*
 * The creation screen adds a create action to the app bar that calls createPage only after
 * validateInput passes, and shows snack messages over the root view.
 */
package app.constructor.ui

import android.os.Bundle
import android.view.View
import app.permission2.observeFragmentSnackMessages
import app.res.ViewIds
import app.resources5.ResourceIds
import cc.zenbefen.model.additional.SnackMessage

class SnackFragment : AbstractPageConstructorFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireBinding().appBar) {
            setTitle(ResourceIds.newPageTitle)
            addPrimaryTextAction(ViewIds.actionCreate, ResourceIds.actionCreateText, contentDescResId = ResourceIds.actionCreateDescription)
            setOnActionClick {
                if (validateInput()) {
                    viewModel.createPage()
                }
            }
        }

        viewModel.getSnackMessage().observeFragmentSnackMessages(
            this, requireBinding().root) {
            // For an Alert the lambda pops the child back stack and returns true; for any other
            // message it returns false.
            if (it is SnackMessage.Alert) {
                childFragmentManager.popBackStack()
                true
            } else {
                false
            }
        }
    }
}
