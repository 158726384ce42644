/*
 * Shows one blueprint, read from the fragment arguments, on an app bar layout with its
 * screenshots, and lets the user open help links, share a dashboard link or open the blueprint's
 * template in the console. onCreateView inflates the binding and sets the click listeners.
 * onViewCreated fills the views and stores the share URL and template id in view tags, which those
 * listeners read back later. onDestroyView detaches the listeners and drops the binding. Console
 * requests go out through sendServerAction. Their responses come back through observeServerAction:
 * a success shows a snackbar, and a failure shows a TemplateFooterFragment dialog whose button
 * callback retries.
 */
package app.blueprint.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import cc.zenbefen.client.protocol.action.blueprints.OpenBlueprintInConsoleAction
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.gallery.activity.GalleryActivity
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.Blueprint
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.ZenbefenSnackbar
import dc.ResourceStrings
import app.permission2.getAppComponent
import app.permission2.observeServerAction
import app.permission2.sendServerAction
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.client.protocol.ServerResponse
import theme.binding.AppBarBinding
import ui.screenshot.ScreenshotAdapter

/**
 * Implements TemplateFooterFragment.ActionListener so onButtonClick can resend the open-in-console
 * request. Build instances with Factory.newInstance so the argument keys match the getters below.
 */
class BlueprintDetailFragment : Fragment(), TemplateFooterFragment.ActionListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so code that runs outside that window
     * must not dereference it.
     */
    private var binding: AppBarBinding? = null

    /**
     * Re-reads the arguments on every access, so there is no cached copy to keep in sync. The
     * value is null when the fragment was created without newInstance.
     */
    private val blueprint: Blueprint?
        get() = arguments?.getParcelableFromBundle("EXTRA_BLUEPRINT", Blueprint::class.java)

    private val serverData: ServerData?
        get() = arguments?.getParcelableFromBundle("EXTRA_SERVER_DATA", ServerData::class.java)

    /**
     * Logs the click with blueprint details, then opens the url in WebViewActivity with label as
     * its title argument.
     */
    private fun openExternalLink(label: String, url: String) {
        getAppComponent().analyticsHandler.logEventLazy("bl_ext_link_click") {
            val plan = getAppComponent().accountRepository.organization?.plan?.type
            val blueprint = blueprint
            // Only the first template id is reported. When the blueprint is missing,
            // boardType.toString() yields the string "null" while plan stays a real null.
            val templateId = blueprint?.product?.templateIds?.firstOrNull()
            val boardType = blueprint?.product?.boardType
            val connectivity = blueprint?.product?.connectionType
            bundleOf(
                "bl_link_url" to url,
                "bl_text" to label,
                "bl_plan" to plan?.toString(),
                "bl_bpid" to templateId,
                "bl_hard" to boardType.toString(),
                "bl_connectivity" to connectivity.toString()
            )
        }
        // requireContext() throws if the fragment is detached, but this is only reached from click
        // listeners on its own views.
        WebViewActivity.openUrl(requireContext(), url, label)
    }

    /**
     * Offers the url through a system share chooser and falls back to copying it to the clipboard
     * with a success snackbar.
     */
    private fun shareBlueprint(url: String) {
        getAppComponent().analyticsHandler.logEventLazy("bl_share_bp") {
            val plan = getAppComponent().accountRepository.organization?.plan?.type
            val blueprint = blueprint
            val templateId = blueprint?.product?.templateIds?.firstOrNull()
            val boardType = blueprint?.product?.boardType
            val connectivity = blueprint?.product?.connectionType
            bundleOf(
                "bl_plan" to plan?.toString(),
                "bl_bpid" to templateId,
                "bl_hard" to boardType.toString(),
                "bl_connectivity" to connectivity.toString()
            )
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        shareIntent.type = "text/plain"

        // On API R and above the chooser is started directly and any failure is caught. Older
        // versions first check resolveActivity and only start the chooser when some activity can
        // handle the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                startActivity(Intent.createChooser(shareIntent, getString(ResourceIds.shareChooserTitle)))
            } catch (e: Throwable) {
                // No share target could be started: copy the link instead
                val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    ?: return
                val clipData = ClipData.newPlainText(getString(ResourceStrings.clipboardLabel), url)
                try {
                    clipboardManager.setPrimaryClip(clipData)
                } catch (e: Throwable) {
                    // A failed copy also returns without feedback, so the snackbar only appears
                    // after setPrimaryClip succeeded.
                    return
                }
                ZenbefenSnackbar.makeSuccessTitle(binding!!.root, "Copied to clipboard").show()
            }
        } else if (shareIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(Intent.createChooser(shareIntent, getString(ResourceIds.shareChooserTitle)))
        } else {
            // No share target available: copy the link instead
            val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                ?: return
            val clipData = ClipData.newPlainText(getString(ResourceStrings.clipboardLabel), url)
            try {
                clipboardManager.setPrimaryClip(clipData)
            } catch (e: Throwable) {
                return
            }
            ZenbefenSnackbar.makeSuccessTitle(binding!!.root, "Copied to clipboard").show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AppBarBinding.inflate(inflater, container, false)
        this.binding = binding
        // Adds the system bar top inset to the app bar and the navigation bar bottom inset to the
        // action layout. For example, a 24px status bar with an 8px bottom padding gives a top
        // padding of 32px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->

            // The opposite padding side is used as base so repeated insets do not accumulate
            binding.appBarLayout.let {
                val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                it.setPadding(it.paddingLeft, top + it.paddingBottom, it.paddingRight, it.paddingBottom)
            }
            binding.actionLayout.let {
                val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, bottom + it.paddingTop)
            }

            // The returned copy of the insets reports the system bars as not visible to whatever
            // receives them next.
            WindowInsetsCompat.Builder(insets)
                .setVisible(WindowInsetsCompat.Type.systemBars(), false)
                .build()
        }

        // Pops this fragment when it sits on a back stack; otherwise, when it is the root screen,
        // closes the hosting activity.
        binding.backButton.setOnClickListener {
            if (parentFragmentManager.backStackEntryCount > 0) {
                parentFragmentManager.popBackStack()
            } else {
                activity?.finish()
            }
        }

        // The click handler rebuilds the image list with the same fallback used in onViewCreated.
        // Selection is passed on as the gallery's starting position.
        binding.viewPager.adapter = ScreenshotAdapter().apply {
            setOnItemClickListener { selection ->
                val screenshots = blueprint?.settings?.screenshots?.takeIf { it.isNotEmpty() }
                    ?: blueprint?.settings?.coverImageUrl?.let { url -> arrayOf(url) }
                // With neither screenshots nor a cover image the list is null or empty, so the
                // click does nothing.
                if (!screenshots.isNullOrEmpty()) {
                    startActivity(GalleryActivity.createIntent(requireContext(), screenshots, selection))
                }
            }
        }
        // Attached here with the still empty adapter and attached again in onViewCreated after the
        // items are set.
        binding.pageIndicator.setViewPager(binding.viewPager)

        // The label comes from the clicked view's text; if the view is not a
        // ZenbefenMaterialTextView, the label becomes the string "null".
        binding.inject.setOnClickListener {
            openExternalLink(
                (it as? ZenbefenMaterialTextView)?.text.toString(),
                it.resources.getString(ResourceStrings.injectLinkUrl)
            )
        }
        binding.air.setOnClickListener {
            openExternalLink(
                (it as? ZenbefenMaterialTextView)?.text.toString(),
                it.resources.getString(ResourceStrings.airLinkUrl)
            )
        }
        binding.token.setOnClickListener {
            openExternalLink(
                (it as? ZenbefenMaterialTextView)?.text.toString(),
                it.resources.getString(ResourceStrings.tokenLinkUrl)
            )
        }
        // The tag is the dashboard URL written in onViewCreated; without it the click is ignored.
        binding.actionCopyLink.setOnClickListener {
            val url = (it.tag as? String) ?: return@setOnClickListener
            shareBlueprint(url)
        }
        // The tag is the first template id written in onViewCreated. A null or empty tag shows the
        // missing-template error instead of sending.
        binding.actionButton.setOnClickListener {
            val template = it.tag as? String
            if (!template.isNullOrEmpty()) {
                getAppComponent().analyticsHandler.logEventLazy("bl_open_in_console") {
                    val plan = getAppComponent().accountRepository.organization?.plan?.type
                    val blueprint = blueprint
                    val templateId = blueprint?.product?.templateIds?.firstOrNull()
                    val boardType = blueprint?.product?.boardType
                    val connectivity = blueprint?.product?.connectionType
                    bundleOf(
                        "bl_plan" to plan?.toString(),
                        "bl_bpid" to templateId,
                        "bl_hard" to boardType.toString(),
                        "bl_connectivity" to connectivity.toString()
                    )
                }
                // The result is not returned here; it arrives at the observeServerAction handler
                // registered in onViewCreated.
                sendServerAction(OpenBlueprintInConsoleAction(template))
            } else {
                ZenbefenSnackbar.makeError(this.binding!!.root, ResourceIds.templateMissingError).show()
            }
        }

        return binding.root
    }

    /**
     * Clears the listeners set in onCreateView, including the adapter's item listener, before
     * releasing the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.backButton.setOnClickListener(null)

            val viewPager = it.viewPager.adapter as? ScreenshotAdapter
            viewPager?.setOnItemClickListener(null)

            it.inject.setOnClickListener(null)
            it.air.setOnClickListener(null)
            it.token.setOnClickListener(null)
            it.actionCopyLink.setOnClickListener(null)
            it.actionButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for a fresh insets pass so the listener installed in onCreateView pads this view.
        ViewCompat.requestApplyInsets(view)

        // Without a blueprint the views keep their layout defaults, but the response observer
        // below is still registered.
        blueprint?.let { blueprint ->
            binding?.apply {

                counterText.text = blueprint.settings.name
                val contactCompanyName = blueprint.settings.contactCompanyName
                if (!contactCompanyName.isNullOrEmpty()) {
                    company.visibility = View.VISIBLE
                    company.text = resources.getString(ResourceIds.companyNameFormat, contactCompanyName)
                } else {
                    company.visibility = View.GONE
                }
                infoText.text = blueprint.settings.description
                toolbarTitle.text = blueprint.product.boardType
                expandedSubtitle.setStartIcon(blueprint.product.connectionType.iconResId)
                expandedSubtitle.setText(blueprint.product.connectionType.titleResId)
                // Dynamic provisioning shows the inject and air links and hides token. Otherwise
                // only token is shown, so exactly one group is visible.
                inject.visibility = if (blueprint.settings.isDynamicProvisioning) View.VISIBLE else View.GONE
                air.visibility = if (blueprint.settings.isDynamicProvisioning) View.VISIBLE else View.GONE
                token.visibility = if (blueprint.settings.isDynamicProvisioning) View.GONE else View.VISIBLE

                // Falls back to the cover image. For example, no screenshots and a cover URL give
                // a one-item array, while neither gives an empty array.
                var screenshots = blueprint.settings.screenshots
                if (screenshots.isEmpty()) {
                    val coverImageUrl = blueprint.settings.coverImageUrl
                    screenshots = coverImageUrl?.let { arrayOf(it) } ?: emptyArray()
                }
                (viewPager.adapter as? ScreenshotAdapter)?.setItems(screenshots, serverData)
                pageIndicator.setViewPager(viewPager)
                // With one image or none there is nothing to page through, so the indicator is
                // hidden.
                pageIndicator.visibility = if (screenshots.size > 1) View.VISIBLE else View.GONE

                actionCopyLink.tag = buildDashboardUrl(blueprint, serverData)
                // Hidden when there is no template id, since the URL would then end in "null".
                actionCopyLink.visibility = if (blueprint.product.templateIds.firstOrNull() != null) View.VISIBLE else View.GONE

                // A null tag here makes the action button show the missing-template error.
                actionButton.tag = blueprint.product.templateIds.firstOrNull()
            }
        }

        // On success any open retry dialog tagged open_console is dismissed. On failure a dialog
        // is shown only if none exists under that tag, so repeated failures do not stack dialogs.
        observeServerAction(198) { response ->
            if ((response as? ServerResponse)?.isSuccess == true) {
                (childFragmentManager.findFragmentByTag("open_console") as? DialogFragment)?.dismiss()

                // Reached only while the view exists, because binding is dereferenced with !!.
                ZenbefenSnackbar.makeSuccess(binding!!.root, ResourceIds.openedInConsole).setDuration(0).show()
            } else {
                if (childFragmentManager.findFragmentByTag("open_console") == null) {
                    TemplateFooterFragment().show(childFragmentManager, "open_console")
                }
            }
        }
    }

    /**
     * Retry callback. It logs a separate retry event and then reads the template id from the
     * arguments rather than from the button tag.
     */
    override fun onButtonClick() {
        getAppComponent().analyticsHandler.logEventLazy("bl_retry_open_in_console") {
            val plan = getAppComponent().accountRepository.organization?.plan?.type
            val blueprint = blueprint
            val templateId = blueprint?.product?.templateIds?.firstOrNull()
            val boardType = blueprint?.product?.boardType
            val connectivity = blueprint?.product?.connectionType
            bundleOf(
                "bl_plan" to plan?.toString(),
                "bl_bpid" to templateId,
                "bl_hard" to boardType.toString(),
                "bl_connectivity" to connectivity.toString()
            )
        }
        val blueprint = blueprint
        val template = blueprint?.product?.templateIds?.firstOrNull()
        if (!template.isNullOrEmpty()) {
            sendServerAction(OpenBlueprintInConsoleAction(template))
        } else {
            // An empty or missing template id shows the same error as the action button.
            ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.templateMissingError).show()
        }
    }

    companion object Factory {

        /**
         * Stores both parcelables under the keys the blueprint and serverData getters read back.
         */
        fun newInstance(blueprint: Blueprint, serverData: ServerData): BlueprintDetailFragment {
            val fragment = BlueprintDetailFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("EXTRA_BLUEPRINT", blueprint)
                putParcelable("EXTRA_SERVER_DATA", serverData)
            }
            return fragment
        }

        /**
         * Uses serverData's host, or service.example when serverData is null, plus the first
         * template id. With no template ids the interpolated id becomes "null".
         */
        fun buildDashboardUrl(blueprint: Blueprint, serverData: ServerData?): String {
            val host = serverData?.host ?: "service.example"
            val templateId = blueprint.product.templateIds.firstOrNull()
            return "https://$host/dashboard/blueprints/Library/$templateId"
        }
    }
}
