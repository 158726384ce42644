/*
 * Shows an illustrated hardware search screen whose title depends on the ProvisioningMode in the
 * arguments and whose animation and texts come from screen. The first button forwards to
 * OnHardwareSelectActionListener. startWaiting disables that button with a searching label, and a
 * main-looper Handler restores it as a search-again button when message 100 arrives ten seconds
 * later. onPause restores the button at once and pauses the animation, and onResume resumes the
 * animation. The second button is shown only when manual is true and calls onClose.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.permission2.attachConstraintListener
import app.resources5.ResourceIds
import app.util2.getSerializableFromBundle
import cc.zenbefen.provisioning.model.HardwareSelectProvisioningScreen
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import provisioning.ProvisioningMode
import ui.binding2.IllustrationPageBinding

class HardwareSelectFragment : HardwareSelectFragmentBase() {

    /**
     * Must be set before onViewCreated, which reads animationId, titleResId and textResId from it.
     */
    lateinit var screen: HardwareSelectProvisioningScreen

    private var binding: IllustrationPageBinding? = null

    interface OnHardwareSelectActionListener {
        fun onHardwareSelectAction()
    }


    /**
     * Created lazily on the first startWaiting; the callback returns true to mark every message as
     * handled, but only what == 100 has any effect.
     */
    private val handler = lazy {
        Handler(Looper.getMainLooper()) { msg ->
            // Message 100 marks the end of the waiting period
            when (msg.what) {
                100 -> enableRetryButton()
            }
            true
        }
    }

    companion object {
        /**
         * flow is stored as a serializable and read back in onViewCreated with
         * getSerializableFromBundle; manual decides whether the second button is visible.
         */
        fun newInstance(flow: ProvisioningMode, manual: Boolean): HardwareSelectFragment {
            return HardwareSelectFragment().apply {
                arguments = bundleOf(
                    "flow" to flow,
                    "manual" to manual
                )
            }
        }
    }

    private val hanlder get() = handler.value

    /**
     * Runs both from the delayed message and from onPause; calling it twice only sets the same
     * text and state again.
     */
    private fun enableRetryButton() {
        binding?.firstButton?.apply {
            setText(ResourceIds.msg_search_again)
            isEnabled = true
        }
    }

    private fun onBackClicked(v: View) {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    private fun onHelpClicked(v: View) {
        (activity as? ProvisioningScreenListener)?.onClose()
    }

    private fun onHardwareSelectClicked(v: View) {
        (activity as? OnHardwareSelectActionListener)?.onHardwareSelectAction()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return IllustrationPageBinding.inflate(inflater, container, false).let {
            binding = it

            var rootView = it.root
            val appBar = it.appBar
            rootView.setAppBarInsetsListenerFlagged(appBar, it.constraintLayout)
            rootView.attachConstraintListener(it.constraintLayout)
            it.scrollView.setTopPaddingInsetsListener()

            appBar.apply {
                hideBackButton()
                setNavigationOnClickListener(::onBackClicked)
            }

            it.secondButton.apply {
                setOnClickListener(::onHelpClicked)
            }

            it.firstButton.apply {
                setOnClickListener(::onHardwareSelectClicked)
            }

            it.root
        }
    }

    /**
     * Each call queues another message, so after repeated calls the button turns back on when the
     * first of those messages fires.
     */
    fun startWaiting() {
        binding?.firstButton?.apply {
            setText(ResourceIds.msg_searching_for_device)
            isEnabled = false
        }

        // Re-enables the button after 10 seconds
        hanlder.sendEmptyMessageDelayed(100, 10000L)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            this.appBar.setNavigationOnClickListener(null)
            this.secondButton.setOnClickListener(null)
            this.firstButton.setOnClickListener(null)
        }
    }

    override fun onPause() {
        super.onPause()

        binding?.apply {
            illustrationView?.pauseAnimation()
        }

        // Re-enabling here means a search cut short by leaving the screen offers search again on
        // return, without waiting for the pending message.
        enableRetryButton()
    }

    override fun onResume() {
        super.onResume()

        binding?.apply {
            illustrationView?.resumeAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.secondButton?.apply {
            // Missing arguments or a missing "manual" entry give false, which hides the button.
            isVisible = arguments?.getBoolean("manual", false) == true
        }

        // Example: RECONFIGURING gives the not-see-hardware title and any other mode gives the
        // add-product title; with no flow argument the title stays as the layout sets it.
        arguments?.getSerializableFromBundle("flow", ProvisioningMode::class.java)?.let { flow ->
            binding?.apply {
                appBar?.apply {
                    setTitle(
                        if (flow == ProvisioningMode.RECONFIGURING) {
                            ResourceIds.msg_not_see_hardware_title
                        } else {
                            ResourceIds.msg_add_product_title
                        }
                    )
                }
            }
        }

        binding?.apply {
            illustrationView?.setAnimation(screen.animationId)
        }

        // A null resource id leaves the title text unchanged; the same holds for textResId below.
        screen.titleResId?.let { resId ->
            binding?.apply {
                this.titleText?.setText(resId)
            }
        }

        screen.textResId?.let { resId ->
            binding?.apply {
                this.subtitleText?.setText(resId)
            }
        }
    }
}
