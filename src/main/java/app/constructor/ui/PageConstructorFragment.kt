/*
 * Shows two checklists of who can see a page, one for root viewers and one for sub viewers, in a
 * collapsing recycler, and sends each checkbox change to a view model shared with the activity.
 * onCreateView inflates the binding, sets up insets and back navigation, and registers a checked
 * listener for each item id on the adapter. onViewCreated observes the two viewer LiveData
 * sources, and when either one emits, the whole list is rebuilt from both current values.
 * onDestroyView releases the app bar and clears the adapter's listeners before dropping the
 * binding.
 */
package app.constructor.ui

import app.util.ZenbefenListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cc.zenbefen.constructor.viewmodel.PageConstructorViewModel
import cc.zenbefen.model.core.enums.PageViewer
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.organizationTerm
import app.permission2.setNavigateBackOnClick
import ui.binding.CollapsingRecyclerBinding
import app.res3.DrawableIds
import app.res.ViewIds
import app.listitem.ListItem
import strings.StringIds

class PageConstructorFragment : Fragment() {

    /**
     * Scoped to the activity, so the selections outlive this fragment's view and survive its
     * recreation.
     */
    private val viewModel: PageConstructorViewModel by activityViewModels()

    /**
     * Set only between onCreateView and onDestroyView; the observers reach it through safe calls,
     * so an emission with no view updates nothing.
     */
    private var binding: CollapsingRecyclerBinding? = null

    companion object ViewerItems {

        /**
         * Returns nine items in a fixed order: root header, three root roles, a spacer, sub
         * header, three sub roles. A header is checked only when its array's size equals
         * PageViewer.ALL.size. The partial icon appears when the size is neither zero nor
         * ALL.size; otherwise -1 is passed as the icon id. For example, if viewers holds only
         * ADMIN and ALL has more than one entry, the size is 1, so the root header is unchecked,
         * shows ic_check_partial, and only the admin row is checked.
         */
        private fun createItems(
            viewers: Array<PageViewer>,
            viewers2: Array<PageViewer>,
            term: OrganizationTerm
        ): Array<ListItem> = arrayOf(
            //root
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolder_allUsers,
                titleResId = term.ownTerm,
                isChecked = viewers.size == PageViewer.ALL.size,
                // partial-selection icon only when some, but not all, viewers are chosen
                endIconResId = if (viewers.size == 0 || viewers.size == PageViewer.ALL.size) -1 else DrawableIds.ic_check_partial
            ),
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolder_admin,
                titleResId = StringIds.admin,
                titleLeftOffset = 16.dpToPxInt(),
                isChecked = viewers.contains(PageViewer.ADMIN)
            ),
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolder_staff,
                titleResId = StringIds.staff,
                titleLeftOffset = 16.dpToPxInt(),
                isChecked = viewers.contains(PageViewer.STAFF)
            ),
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolder_user,
                titleResId = StringIds.user,
                titleLeftOffset = 16.dpToPxInt(),
                isChecked = viewers.contains(PageViewer.USER)
            ),

            //space
            ListItem.SpaceListItem(-1),

            //sub
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolderSub_allUsers,
                titleResId = term.othersTerm,
                isChecked = viewers2.size == PageViewer.ALL.size,
                endIconResId = if (viewers2.size == 0 || viewers2.size == PageViewer.ALL.size) -1 else DrawableIds.ic_check_partial
            ),
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolderSub_admin,
                titleResId = StringIds.admin,
                titleLeftOffset = 16.dpToPxInt(),
                isChecked = viewers2.contains(PageViewer.ADMIN)
            ),
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolderSub_staff,
                titleResId = StringIds.staff,
                titleLeftOffset = 16.dpToPxInt(),
                isChecked = viewers2.contains(PageViewer.STAFF)
            ),
            ListItem.CheckItem(
                ViewIds.view_whoCanSeeFolderSub_user,
                titleResId = StringIds.user,
                titleLeftOffset = 16.dpToPxInt(),
                isChecked = viewers2.contains(PageViewer.USER)
            )
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The new binding is stored in the field inside also, before the adapter is built, so
        // later lookups through binding find the same views.
        val newBinding: CollapsingRecyclerBinding = CollapsingRecyclerBinding.inflate(inflater, container, false).also {
            binding = it

            // Applies window insets to the app bar and the recycler; the request in onViewCreated
            // makes these insets arrive.
            it.root.setAppBarInsetsListenerFlagged(it.appBar, it.recyclerView)
            // Adjusts the recycler's padding whenever the root's layout changes.
            it.root.addOnLayoutChangeListener(PaddingAnimationLayoutListener(it.recyclerView, true))
            // Tapping the app bar's navigation control goes back through this fragment.
            it.appBar.setNavigateBackOnClick(this)

            // A new adapter is built for each view. Each listener is keyed by the same ViewIds
            // used in createItems, so any change to an id must be made in both places. Header rows
            // call setAll*, and role rows call toggle* with their PageViewer.
            it.recyclerView.adapter = ZenbefenListAdapter()
                .apply {
                    //root
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolder_allUsers) { _,checked ->
                        viewModel.setAllRootViewers(checked)
                    }
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolder_admin) { _,checked ->
                        viewModel.toggleRootViewer(PageViewer.ADMIN, checked)
                    }
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolder_staff) { _,checked ->
                        viewModel.toggleRootViewer(PageViewer.STAFF, checked)
                    }
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolder_user) { _,checked ->
                        viewModel.toggleRootViewer(PageViewer.USER, checked)
                    }

                    //sub
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolderSub_allUsers) { _,checked ->
                        viewModel.setAllSubViewers(checked)
                    }
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolderSub_admin) { _,checked ->
                        viewModel.toggleSubViewer(PageViewer.ADMIN, checked)
                    }
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolderSub_staff) { _,checked ->
                        viewModel.toggleSubViewer(PageViewer.STAFF, checked)
                    }
                    setOnCheckedChangedListener(ViewIds.view_whoCanSeeFolderSub_user) { _,checked ->
                        viewModel.toggleSubViewer(PageViewer.USER, checked)
                    }
                }
        }
        return newBinding.root
    }


    /**
     * Cleans up before the binding is nulled, because after that point the views can no longer be
     * reached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            // Release runs first, and then the adapter's checked listeners, which capture the view
            // model, are removed.
            appBar.release()
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets to be dispatched again so the listener set in onCreateView receives
        // them.
        ViewCompat.requestApplyInsets(view)

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. If the
        // sub source has no value yet, it counts as empty, and the sub section shows all rows
        // unchecked with no partial icon until that source emits.
        viewModel.getRootViewers2().observe(viewLifecycleOwner) { viewers ->
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.apply {
                updateItems(
                    createItems(viewers, viewModel.getSubViewers2().value ?: emptyArray(), organizationTerm)
                )
            }
        }

        // Mirrors the root observer. Whichever source emits second rebuilds the list with both
        // current values.
        viewModel.getSubViewers2().observe(viewLifecycleOwner) { viewers2 ->
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.apply {
                updateItems(
                    createItems(viewModel.getRootViewers2().value ?: emptyArray(), viewers2, organizationTerm)
                )
            }
        }

    }

}
