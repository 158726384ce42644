/*
 * The edit screen for an existing page appends a delete row, asks for confirmation in a dialog
 * before deleting, and submits the edits whenever the fragment pauses.
 */
package app.constructor.ui

import android.os.Bundle
import android.view.View
import app.dialogs.ConfirmDialogFragment
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter

class PageDeleteFragment : AbstractPageConstructorFragment(), ConfirmDialogFragment.OnConfirmListener {

    override fun getExtraItems(): Array<ListItem>? {
        return arrayOf(
            ListItem.FullBlockListItem(
                ViewIds.deletePage,
                titleResId = ResourceIds.delete,
                subtitleResId = ResourceIds.deletePageDescription,
                maxLines = 4,
            )
        )
    }

    override fun setupAdapterListeners(adapter: ZenbefenListAdapter) {
        super.setupAdapterListeners(adapter)

        adapter.setOnListItemClickListener(ViewIds.deletePage) {
            val dialog = ConfirmDialogFragment.createWithPositive(
                title = ResourceIds.delete,
                message = ResourceIds.deletePageConfirmation,
                positiveTextResId = ResourceIds.delete
            )
            dialog.show(childFragmentManager, "delete")
        }
    }

    override fun onPositiveConfirmed(confirmKey: Int) {
        // Only a confirm key equal to ResourceIds.delete deletes the page, and negative
        // confirmations do nothing.
        if (confirmKey == ResourceIds.delete) {
            viewModel.deletePage()
        }
    }

    override fun onNegativeConfirmed(confirmKey: Int) {
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause without calling validateInput, so leaving the screen submits
        // whatever the view model holds.
        viewModel.submitEdit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().appBar.setTitle(ResourceIds.editPageTitle)
    }
}
