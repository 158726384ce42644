/*
 * Shows a lockout screen with a live countdown to ten minutes after the last failed sign-in, plus
 * buttons that pass support and retry requests to the host activity. The failure timestamp arrives
 * as a fragment argument. onStart starts the countdown from it, and onStop and onDestroyView stop
 * it. A main-looper Handler drives the countdown by reposting message 100 every second until time
 * runs out, and then the text is hidden again.
 */
package ui.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import cc.zenbefen.model.additional.Time
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import app.permission2.ConfigurationHandler
import app.permission2.PercentWidthOrientation
import app.navigation.ConfigurationAwareFragment
import com.zenbefen.android.R
import app.databinding.ConfirmationBinding

internal class SignInLockoutFragment : ConfigurationAwareFragment() {

    private var _binding: ConfirmationBinding? = null

    private val binding: ConfirmationBinding get() = _binding!!
    /**
     * The Handler is created lazily on first use. Only message 100 is handled, and any other
     * message returns false.
     */
    private val timerHandler by lazy {
        Handler(Looper.getMainLooper()) { message ->
            when (message.what) {
                100 -> {
                    updateCountdown()
                    return@Handler true
                }
            }
            false
        }
    }
    private var failureLastTimestamp: Long = 0

    private val failureTimestampArgument: Long
        get() {
            // A missing argument gives 0, which makes the lockout look long over, so the countdown
            // stops on its first update.
            return arguments?.getLong("failure_last_ts") ?: 0L
        }

    // The lockout lasts ten minutes from the last failed attempt
    private fun updateCountdown() {
        // Example: 150000 ms after the failure, the text shows 450000 ms remaining and the next
        // update is posted 1000 ms later. At 600000 ms or more, the countdown stops and hides the
        // text.
        val delta = System.currentTimeMillis() - failureLastTimestamp
        if (delta >= 600000L) {
            stopCountdown()
        } else {
            val remaining = 600000L - delta
            val remainingStr = Time(remaining).toString(true, true)
            binding.bodyText.text = getString(R.string.lockout_time_remaining, remainingStr)
            timerHandler.sendEmptyMessageDelayed(100, 1000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // stopCountdown reads binding, so it must run before _binding is cleared.
        stopCountdown()
        _binding?.run {
            appBar.setNavigationOnClickListener(null)
            secondaryButton.setOnClickListener(null)
            primaryButton.setOnClickListener(null)
        }
        _binding = null
    }

    override fun createOrientationHelper(): ConfigurationHandler {
        return PercentWidthOrientation(binding.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ConfirmationBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBar, contentLayout)
            appBar.setKeyboardAwareBackNavigation(this@SignInLockoutFragment)
            // The body text stays invisible until startCountdown shows it.
            bodyText.isInvisible = true
            secondaryButton.setOnClickListener {
                (activity as? SignInCallbacks)?.onContactSupport()
            }
            primaryButton.setOnClickListener {
                (activity as? SignInCallbacks)?.retry()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }

    private fun startCountdown(timestamp: Long) {
        failureLastTimestamp = timestamp
        binding.bodyText.isVisible = true
        updateCountdown()
    }

    override fun onStart() {
        super.onStart()
        // The countdown restarts from the argument each time the fragment starts, so after a stop
        // and start it shows the correct remaining time.
        startCountdown(failureTimestampArgument)
    }

    private fun stopCountdown() {
        // Removing pending messages ends the self-reposting loop in updateCountdown.
        timerHandler.removeMessages(100)
        binding.bodyText.isInvisible = true
    }

    override fun onStop() {
        super.onStop()
        stopCountdown()
    }

    companion object {
        fun newInstance(failureLastTimestamp: Long): SignInLockoutFragment {
            return SignInLockoutFragment().apply {
                // The timestamp is stored under the same key that failureTimestampArgument reads.
                arguments = bundleOf("failure_last_ts" to failureLastTimestamp)
            }
        }
    }
}
