/*
 * Shows a logout screen whose secondary button stays disabled, with a per-second countdown, until
 * ten minutes have passed since a failure timestamp taken from the arguments. A main-looper
 * Handler drives the countdown: each CLOSE_MSG tick updates the subtitle and schedules the next
 * one. onStart restarts the countdown, and onStop and onDestroyView cancel it. The logout button
 * sends LogoutAction to the activity-scoped ActionViewModel, and the secondary button calls
 * connectService on a ZenbefenActivity host.
 */
package app.content.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.navigation.ConfigurationAwareFragment
import app.permission2.ConfigurationHandler
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import app.ui.binding6.IllustrationFormBinding
import app.viewmodel.ActionViewModel
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.additional.LogoutAction
import cc.zenbefen.model.additional.Time
import cc.zenbefen.theme.material.applyAppBarInsets

class LogoutCountdownFragment : ConfigurationAwareFragment() {

    private val viewModel: ActionViewModel by activityViewModels()
    /**
     * The Handler is bound to the main looper, so onTick and the view updates it triggers run on
     * the UI thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper(), ::onTick) }
    /**
     * This throws outside the span from onCreateView to the end of onDestroyView, so it must only
     * be read while the view exists.
     */
    private val requireBinding: IllustrationFormBinding
        get() = binding!!

    private var binding: IllustrationFormBinding? = null

    /**
     * Without arguments this is 0, which makes the elapsed time huge, so the countdown stops on
     * its first check.
     */
    private val failureTimestamp: Long
        get() = arguments?.getLong(KEY_FAILURE_TS) ?: 0L
    private var lastFailureTime = 0L

    /**
     * This returns true only for CLOSE_MSG, marking the message as handled; any other message
     * falls through to the Handler.
     */
    private fun onTick(msg: Message): Boolean {
        if (msg.what == CLOSE_MSG) {
            updateCountdown()
            return true
        }
        return false
    }

    private fun onLogoutClicked() {
        viewModel.sendEvent(LogoutAction)
    }

    private fun onNavigateClicked() {
        val activity = activity
        if (activity is ZenbefenActivity) {
            activity.connectService()
        }
    }

    // The secondary button stays disabled for ten minutes after the last failure
    private fun updateCountdown() {
        // For example, a failure four minutes ago gives timeDiff 240000, so the subtitle shows the
        // remaining 360000 ms.
        val timeDiff = System.currentTimeMillis() - lastFailureTime
        if (timeDiff >= 600_000L) {
            stopCountdown()
        } else {
            val untilNext = 600_000L - timeDiff
            requireBinding.subtitle.text =
                getString(ResourceIds.countdownFormat, Time(untilNext).toString(true, true))
            // Each tick queues exactly one follow-up, so the chain ends only when the time runs
            // out or stopCountdown removes the pending message.
            handler.sendEmptyMessageDelayed(CLOSE_MSG, 1_000L)
        }
    }

    private fun startCountdown(failureTime: Long) {
        lastFailureTime = failureTime
        requireBinding.subtitle.visibility = View.VISIBLE
        requireBinding.secondaryButton.apply {
            isEnabled = false
            alpha = 0.5f
        }
        updateCountdown()
    }

    private fun stopCountdown() {
        // Pending ticks are removed first, so no queued tick can rewrite the subtitle after it is
        // hidden.
        handler.removeMessages(CLOSE_MSG)
        requireBinding.subtitle.visibility = View.INVISIBLE
        requireBinding.secondaryButton.apply {
            isEnabled = true
            alpha = 1f
        }
    }

    override fun createOrientationHelper(): ConfigurationHandler {
        return PercentWidthOrientation(requireBinding.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = IllustrationFormBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.root.applyAppBarInsets(binding.appBar, binding.contentLayout)
        binding.appBar.resetLayout()
        binding.subtitle.visibility = View.INVISIBLE
        binding.button.setOnClickListener {
            onLogoutClicked()
        }
        binding.secondaryButton.setOnClickListener {
            onNavigateClicked()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs before binding is nulled, because stopCountdown reads the views through
        // requireBinding.
        stopCountdown()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
            secondaryButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The countdown restarts on every start from the stored timestamp, so time spent stopped
        // is still counted.
        startCountdown(failureTimestamp)
    }

    override fun onStop() {
        super.onStop()
        stopCountdown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }

    companion object {
        const val CLOSE_MSG = 100

        private const val KEY_FAILURE_TS = "failure_last_ts"

        /**
         * The timestamp is kept in the fragment arguments, so it is restored when the system
         * recreates the fragment.
         */
        fun newInstance(failureLastTs: Long) = LogoutCountdownFragment().apply {
            arguments = bundleOf(KEY_FAILURE_TS to failureLastTs)
        }
    }
}
