/*
 * Renders the start screen of a provisioning or reconfiguring flow from a StartProvisioningScreen
 * model: illustration, title, label list, contacts and an optional read-more button. The host must
 * assign provisioningData before onCreateView, which reads it throughout. The mode comes from the
 * "flow" argument written by newInstance and only chooses the app-bar title in onViewCreated. The
 * start button calls start on an activity implementing OnProvisioningStartActionListener, and the
 * navigation button calls onRetry on a ProvisioningScreenListener. Read-more opens the URL in
 * WebViewActivity.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.labels.StringResAdapter
import app.permission2.attachConstraintListener
import app.resources5.ResourceIds
import app.util2.getSerializableFromBundle
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.provisioning.model.StartProvisioningScreen
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import provisioning.ProvisioningMode
import ui.binding2.ContactsScreenBinding

class ProvisioningStartFragment : StartProvisioningFragmentBase() {

    private var binding: ContactsScreenBinding? = null

    /**
     * Implemented by the host activity to receive the start action. It is checked at click time,
     * so with a host that lacks it the button does nothing.
     */
    interface OnProvisioningStartActionListener {
        fun start()
    }

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, so it must be set
     * between construction and onCreateView.
     */
    lateinit var provisioningData: StartProvisioningScreen

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ContactsScreenBinding.inflate(inflater, container, false).also {
            binding = it
        }

        val rootView = binding.root
        rootView.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)

        rootView.attachConstraintListener(binding.contentLayout)
        binding.scrollView.setTopPaddingInsetsListener()

        val appBar = binding.appBar
        appBar.hideBackButton()
        appBar.setNavigationOnClickListener {
            onBackClicked()
        }

        binding.illustrationView.setImageResource(provisioningData.illustrationId)

        val recyclerView = binding.recyclerView
        val adapter = StringResAdapter(inflater.context)
        adapter.setLabelIds(provisioningData.details)
        recyclerView.adapter = adapter

        val secondButton = binding.secondButton
        // A null or empty readMoreUrl hides the button and leaves it without a listener. Otherwise
        // the listener is attached in the same branch that returns VISIBLE.
        secondButton.visibility =
            if (provisioningData.readMoreUrl.isNullOrEmpty()) {
                View.GONE
            } else {
                secondButton.setOnClickListener {
                    onReadMoreClicked(it)
                }
                View.VISIBLE
            }
        binding.titleText.setText(provisioningData.titleResId)

        val contactsLayout = binding.contactsLayout
        contactsLayout.setLabel(provisioningData.contactsLabel)
        contactsLayout.setContacts(
            provisioningData.contactUriArray,
            provisioningData.contactTextArray
        )
        binding.firstButton.setOnClickListener {
            onStartClicked()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            secondButton.setOnClickListener(null)
            firstButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Missing arguments or a missing key default to PROVISIONING, so only an explicit
        // RECONFIGURING changes the title.
        val flow = arguments?.getSerializableFromBundle("flow", ProvisioningMode::class.java)
            ?: ProvisioningMode.PROVISIONING

        binding?.appBar?.setTitle(
            if (flow == ProvisioningMode.RECONFIGURING) {
                ResourceIds.reconfiguringTitle
            } else {
                ResourceIds.provisioningTitle
            }
        )
    }

    private fun onReadMoreClicked(view: View) {
        // Read once into a local so the null check and the call use the same value.
        val url = provisioningData.readMoreUrl
        if (url != null) {
            WebViewActivity.openUrl(
                view.context,
                url,
                view.resources.getString(ResourceIds.readMoreTitle),
                true
            )
        }
    }

    private fun onStartClicked() {
        if (activity is OnProvisioningStartActionListener) {
            (activity as OnProvisioningStartActionListener).start()
        }
    }

    private fun onBackClicked() {
        if (activity is ProvisioningScreenListener) {
            (activity as ProvisioningScreenListener).onRetry()
        }
    }

    companion object {
        /**
         * The mode is stored as a Serializable under "flow", the key onViewCreated reads back.
         * provisioningData is not in the bundle and still has to be assigned by the caller.
         */
        fun newInstance(flow: ProvisioningMode): ProvisioningStartFragment {
            val fragment = ProvisioningStartFragment()
            val bundle = Bundle()
            bundle.putSerializable("flow", flow)
            fragment.arguments = bundle
            return fragment
        }
    }
}
