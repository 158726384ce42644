/*
 * Shows a sign-up step that waits for the user's inbox, with a resend countdown and a button that
 * opens link-handling settings. The countdown compares the time elapsed since startTime with
 * resendTimeout. updateCountdown reschedules itself once a second through the handler until the
 * timeout passes, and then showResendEnabled stops the ticks and turns on the secondary button.
 * The state of the activity-scoped SignUpViewModel decides whether the countdown continues from
 * startTime or restarts from now. onStart resumes the ticking and onStop removes pending ticks.
 */
package signup

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.auth.SignUpState
import app.databinding.InboxSignupBinding
import app.misc.AppLinkSettings
import app.permission2.ConfigurationHandler
import app.permission2.PercentWidthOrientation
import app.resources.StringIds
import app.resources5.ResourceIds
import cc.zenbefen.login.viewmodel.SignUpViewModel
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation

class SignUpFragment4 : BaseHiltFragmentOne() {

    /**
     * Must be assigned before onViewCreated, otherwise reading dispatcherMail throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serverData: ServerData
    private var _binding: InboxSignupBinding? = null
    private val binding get() = _binding!!
    /**
     * Epoch milliseconds from which the resend countdown is measured.
     */
    private var startTime: Long = 0

    private val viewModel: SignUpViewModel by activityViewModels()

    // Ticks the resend countdown once per second
    private val handler: Handler by lazy {
        // Bound to the main looper, so each tick updates the views on the UI thread. Returning
        // true marks the counter message as handled.
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                MSG_UPDATE_COUNTER -> {
                    updateCountdown()
                    true
                }
                else -> false
            }
        }
    }

    // Resend timeout in milliseconds
    private val resendTimeout: Int by lazy {
        // The resource holds seconds, for example 60 becomes 60000 ms.
        resources.getInteger(StringIds.stringIdOne) * 1000
    }

    override fun createOrientationHelper(): ConfigurationHandler {
        return PercentWidthOrientation(binding.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = InboxSignupBinding.inflate(inflater, container, false)
        val root = binding.root
        root.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.appBar.setKeyboardAwareBackNavigation(this)
        // The secondary button acts as the resend control. A click reports through
        // onOrganizationError and then shows the disabled sending state.
        binding.secondaryButton.setOnClickListener(::onCancelClick)
        binding.primaryButton.setOnClickListener(::onPlayServicesClick)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.let {
            binding.appBar.setNavigationOnClickListener(null)
            binding.secondaryButton.setOnClickListener(null)
            binding.primaryButton.setOnClickListener(null)
        }
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        updateCountdown()
    }

    override fun onStop() {
        super.onStop()
        handler.removeMessages(MSG_UPDATE_COUNTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        val dispatcherMail = serverData.dispatcherMail
        if (dispatcherMail != null && dispatcherMail.isNotEmpty()) {
            val text = getString(ResourceIds.inbox_signup_title, dispatcherMail)
            // Finds the first occurrence of the address in the formatted title. If the format text
            // does not contain it, the plain string is shown without bolding.
            val startIndex = text.indexOf(dispatcherMail)
            binding.titleText.text = if (startIndex >= 0) {
                SpannableStringBuilder(text).apply {
                    // The span covers exactly the address. For example, a start of 10 and a length
                    // of 16 bolds characters 10 to 25.
                    setSpan(StyleSpan(Typeface.BOLD), startIndex, dispatcherMail.length + startIndex, 0)
                }
            } else {
                text
            }
            binding.subtitleText.text = getString(ResourceIds.inbox_signup_subtitle, dispatcherMail)
        }
        // A bundle without "ts" yields 0, so the elapsed time exceeds the timeout and resend shows
        // at once. The current time is used only when arguments is null.
        startTime = arguments?.getLong("ts") ?: System.currentTimeMillis()
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is SignUpState.InboxAwaiting -> updateCountdown()
                else -> startCountdown()
            }
        }
    }

    private fun resetResendButton() {
        // Drops any pending tick so it cannot overwrite the sending label.
        handler.removeMessages(MSG_UPDATE_COUNTER)
        binding.bodyText.visibility = View.INVISIBLE
        binding.secondaryButton.visibility = View.VISIBLE
        binding.secondaryButton.setText(ResourceIds.resend_sending)
        binding.secondaryButton.isEnabled = false
    }

    private fun onCancelClick(view: View) {
        (activity as? OrganizationCallbacks)?.onOrganizationError()
        resetResendButton()
    }

    private fun onPlayServicesClick(view: View) {
        val appLinkSettings = AppLinkSettings()
        val isSwitch = appLinkSettings.getLinkHandlingStatus(view.context)
        // A status of 0 opens the link settings directly. Otherwise the default-app settings are
        // tried first, with the link settings as the fallback when that returns false.
        if (isSwitch == 0) {
            appLinkSettings.tryOpenLinkSettings(this)
        } else {
            if (!appLinkSettings.openDefaultAppSettings(view.context, isSwitch)) {
                appLinkSettings.tryOpenLinkSettings(this)
            }
        }
    }

    private fun updateCountdown() {
        val now = System.currentTimeMillis()
        val diff  = now - startTime
        // For example, with a timeout of 60000 and diff 45500, the remaining time is (60000 -
        // 45500) / 1000 = 14, because integer division truncates.
        if (diff > resendTimeout) {
            showResendEnabled()
        } else {
            binding.secondaryButton.isEnabled = false
            binding.secondaryButton.visibility = View.INVISIBLE
            binding.bodyText.visibility = View.VISIBLE
            binding.bodyText.text = getString(ResourceIds.resend_countdown, (resendTimeout - diff) / 1000)
            // Each pass schedules the next one, which keeps the chain going until
            // showResendEnabled removes it.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTER, 1000)
        }
    }

    private fun startCountdown() {
        startTime = System.currentTimeMillis()
        binding.bodyText.visibility = View.VISIBLE
        binding.bodyText.text = getString(ResourceIds.resend_countdown, (resendTimeout / 1000))
        binding.secondaryButton.isEnabled = false
        binding.secondaryButton.visibility = View.INVISIBLE
        // Clears any earlier tick so only one pending tick remains after the restart.
        handler.removeMessages(MSG_UPDATE_COUNTER)
        handler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTER, 1000)
    }

    private fun showResendEnabled() {
        handler.removeMessages(MSG_UPDATE_COUNTER)
        binding.bodyText.visibility = View.INVISIBLE
        binding.secondaryButton.setText(ResourceIds.base_resend)
        binding.secondaryButton.isEnabled = true
        binding.secondaryButton.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Tags countdown ticks so removeMessages cancels only those.
         */
        private const val MSG_UPDATE_COUNTER = 100
    }

}
