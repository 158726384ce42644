/*
 * Shows the template held by the activity-scoped TileTemplateConstructorViewModel as a code item
 * with an id and name label, followed by share and copy rows. onCreateView builds the list, its
 * click listeners and an edit action that calls onReady on the host activity. onViewCreated then
 * observes the template and rebuilds the items on each emission. onDestroyView clears the actions
 * and listeners before dropping the binding, so showTemplate does nothing once the view is gone.
 */
package app.template.tile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.setFinishOnNavigationClick
import app.res.StringIds
import app.res.ViewIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.CollapsingListBinding2
import app.resources5.ResourceIds

/**
 * Shows a tile template's id and name with share and copy actions.
 */
class TileTemplateInfoFragment : Fragment() {

    /**
     * Scoped to the activity, so a template set from elsewhere in the same activity reaches this
     * screen.
     */
    private val viewModel by activityViewModels<TileTemplateConstructorViewModel>()
    /**
     * Set only between onCreateView and onDestroyView, which is why most accesses go through the
     * safe-call operator.
     */
    private var binding: CollapsingListBinding2? = null

    private val currentTemplate: TileTemplate?
        get() = viewModel.template.value

    /**
     * Replaces all three items with ones built from the given template, and does nothing when the
     * binding or the adapter is null.
     */
    fun showTemplate(template: TileTemplate) {
        (binding?.list?.adapter as ZenbefenListAdapter?)?.updateItems(createMenuItems(requireContext(), template))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CollapsingListBinding2.inflate(inflater, container, false)
        this.binding = binding
        val rootView = binding.root
        val recyclerView = binding.list
        rootView.attachLayoutListener(recyclerView)
        rootView.setAppBarInsetsListenerFlagged(binding.appbar, recyclerView)
        binding.appbar.setFinishOnNavigationClick(this)

        binding.appbar.addAction(
            ViewIds.actionEdit,
            ResourceIds.ic_pencil,
            ResourceIds.widget_btn_edit_template
        )
        binding.appbar.putAction(ViewIds.actionEdit) {
            // The edit action does nothing unless the host activity implements
            // ConstructorTabListener.
            val listener = this.activity as? ConstructorTabsFragment.ConstructorTabListener ?: return@putAction
            listener.onReady()
        }

        // Pull-to-refresh is off, yet the observer still resets the refreshing flag on each
        // emission.
        binding.swipeRefresh.isEnabled = false

        val adapter = ZenbefenListAdapter()
        adapter.setOnListItemClickListener(ViewIds.actionShare) {
            // Shares the same label the code item shows, as plain text through the system chooser,
            // reading the view model's current template at tap time.
            ShareCompat.IntentBuilder(requireContext())
                .setText(formatTemplateLabel(requireContext(), currentTemplate))
                .setType("text/plain")
                .setChooserTitle(ResourceIds.action_share)
                .startChooser()
        }
        adapter.setOnListItemClickListener(ViewIds.actionCopy) {
            // When there is no context or the clipboard service is missing, the tap is silently
            // ignored.
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return@setOnListItemClickListener
            val clip = ClipData.newPlainText(getString(ResourceIds.app_name), formatTemplateLabel(requireContext(), currentTemplate))
            // Any throwable from setPrimaryClip shows the error snackbar and returns, so the
            // success snackbar appears only when the copy did not throw.
            try {
                clipboard.setPrimaryClip(clip)
            } catch (e: Throwable) {
                ZenbefenSnackbar.makeError(this.binding!!.root, ResourceIds.shared_failed_to_copy).show()
                return@setOnListItemClickListener
            }
            ZenbefenSnackbar.makeSuccess(this.binding!!.root, ResourceIds.shared_successfully_copied_to_clipboard).show()
        }
        recyclerView.setAdapter(adapter)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing actions and listeners drops lambdas that capture this fragment before the
        // binding reference is released.
        binding?.apply {
            appbar.clearActions()
            (list.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // recreated view.
        viewModel.template.observe(viewLifecycleOwner) { templateReceived ->
            binding?.swipeRefresh?.setRefreshing(false)
            showTemplate(templateReceived!!)
        }
    }

    companion object {
        /**
         * Formats StringIds.primaryString with the template id, or an empty string when there is
         * no template, and the name. A null or empty name becomes "Unknown Tmpl".
         */
        private fun formatTemplateLabel(context: Context, template: TileTemplate?): String {
            val name = template?.name
            return context.getString(
                StringIds.primaryString,
                template?.templateId ?: "",
                if (name.isNullOrEmpty()) "Unknown Tmpl" else name
            )
        }

        /**
         * The share and copy items carry ViewIds.actionShare and ViewIds.actionCopy, the same ids
         * the click listeners in onCreateView are registered under, so taps on these rows reach
         * those handlers.
         */
        private fun createMenuItems(context: Context, template: TileTemplate?): Array<ListItem> {
            return arrayOf(
                ListItem.CodeItem(id = ViewIds.templateCode, code = formatTemplateLabel(context, template)),
                ListItem.TextItem(id = ViewIds.actionShare, textMode = 12, textResId = ResourceIds.action_share, startIconResId = ResourceIds.ic_share, startIconColor = 3),
                ListItem.TextItem(id = ViewIds.actionCopy, textMode = 12, textResId = ResourceIds.primary_action_copy, startIconResId = ResourceIds.ic_content_copy, startIconColor = 3)
            )
        }
    }
}
