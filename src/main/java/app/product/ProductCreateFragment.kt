/*
 * Shows a screen where the user types a name for a new product. The validated text goes to an
 * activity-scoped CreateProductViewModel, and the screen reacts to that view model's state.
 * onViewCreated adds the host link note and observes loading, snack messages and status.
 * onDestroyView detaches listeners and drops the binding.
 */
package app.product

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import app.device.state.IntentProvider
import app.permission2.AppBarLayoutListener
import app.permission2.LayoutMode
import app.permission2.observeFragmentSnackMessages
import com.zenbefen.android.R
import app.templates.ActionState
import app.templates.ProjectState
import app.util2.LinkUtils
import cc.zenbefen.constructor.viewmodel.CreateProductViewModel
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeBottomMargin
import cc.zenbefen.theme.material.setKeyboardDismissBackNavigation
import javax.inject.Inject
import ui.binding.TextInputScreenBinding

class ProductCreateFragment : ActionMarkerE() {
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses below rely on being called
     * in that window.
     */
    private var binding: TextInputScreenBinding? = null

    @Inject
    lateinit var serverData: ServerData

    @Inject
    lateinit var intentProvider: IntentProvider

    private val viewModel by activityViewModels<CreateProductViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = TextInputScreenBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.scrollView.setImeBottomMargin()
        binding.appBar.setKeyboardDismissBackNavigation(this, binding.inputLayout)

        binding.inputLayout.setRequired(true)
        // Each validation change pushes the current text, so the view model always holds the
        // latest typed name.
        binding.inputLayout.setOnTextValidationChanged { text: String, _: String? ->
            viewModel.setName(
                text
            )
        }
        binding.button.setOnClickListener { v: View? -> onConfirmClick(v) }
        return binding.root
    }

    override fun createOrientationHelper(): LayoutMode =
        AppBarLayoutListener(binding!!.contentLayout)

    private fun onConfirmClick(v: View?) {
        // A null result from validate means the input passed, and only then is creation requested.
        val error = binding?.inputLayout?.validate()
        if (error == null) {
            viewModel.createProduct()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (binding != null) {
            // Clearing the listeners keeps the views from holding callbacks into this fragment
            // after its view is gone.
            binding!!.appBar.setNavigationOnClickListener(null)
            binding!!.button.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        val host = serverData.host
        if (!TextUtils.isEmpty(host)) {
            val message = resources.getString(R.string.create_product_note, host)
            val builder = SpannableStringBuilder(message)
            // indexOf finds the first place the host appears in the formatted note. For a
            // 12-character host at index 20, the link spans 20 to 32. If the text lacks the host,
            // it is shown without a link.
            val i = message.indexOf(host)
            if (i >= 0) {
                builder.setSpan(
                    LinkUtils.NoUnderlineURLSpan("https://$host"), i, i + host.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            val binding = binding
            if (binding != null) {
                val titleView = binding.titleText
                if (titleView != null) {
                    titleView.text = builder
                    titleView.linksClickable = true
                    // Without this movement method the span is only styled and does not respond to
                    // taps.
                    titleView.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
        // Editing enables the button with the continue label, and Creating disables it with the
        // creating label. Any other state leaves the button unchanged.
        viewModel.loading.observe(viewLifecycleOwner) { state: ProjectState? ->
            if (state is ProjectState.Editing) {
                binding?.button?.isEnabled = true
                binding?.button?.setText(R.string.action_continue)
            } else if (state is ProjectState.Creating) {
                binding?.button?.isEnabled = false
                binding?.button?.setText(R.string.state_creating)
            }
        }
        val msg = viewModel.snackMessage
        // binding is non-null here because onViewCreated runs after onCreateView.
        msg.observeFragmentSnackMessages(this, binding!!.root)
        viewModel.status.observe(viewLifecycleOwner) { status: ActionState? ->
            if (status is ActionState.Created) {
                val productId: Int? = viewModel.product?.id
                val fragmentActivity: FragmentActivity? = this.activity
                // The id is delivered only when the view model has a product and the host activity
                // implements ProductCreateListener.
                if (productId != null && fragmentActivity is ProductCreateListener) {
                    fragmentActivity.onProductCreated(productId)
                }
            } else if (status == ActionState.PlanLimit) {
                // The provider may return no intent, and then nothing is started.
                val pr: Intent? = intentProvider.getFeatureIntent(requireActivity(), Feature.TEMPLATE_LIST)
                if (pr != null) {
                    startActivity(pr)
                }
            }
        }
    }
}
