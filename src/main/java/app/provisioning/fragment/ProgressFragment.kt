/*
 * Shows a progress bar that fills on a fixed timed schedule, plus a two-item label list and a
 * button. onCreateView sets the bar's range to 10,000 and fills the list. onResume builds and
 * starts an AnimatorSet. onPause cancels it and records the bar position in savedProgress, so the
 * next resume continues from there instead of restarting. The button and the app-bar navigation
 * both report onRetry to the host when it implements ProvisioningScreenListener.
 */
package app.provisioning.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.labels.StringResAdapter
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.ListScreenBinding

class ProgressFragment : ConfigurationAwareFragment() {

    private var binding: ListScreenBinding? = null

    /**
     * Kept so onPause and onResume can cancel the running animation before replacing it.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Bar position at the last pause. A value of 0 makes onResume run the full three-stage
     * schedule from the start.
     */
    private var savedProgress: Int = 0

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding!!.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ListScreenBinding.inflate(inflater, container, false).also {
            binding = it
        }

        val rootView = binding.root
        rootView.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)

        val appBar = binding.appBar
        appBar.hideBackButton()
        appBar.setNavigationOnClickListener {
            onNavigationClicked()
        }

        val progressIndicator = binding.progressIndicator
        // A scale of 10,000 lets the animators express stages in hundredths of a percent, so 7,000
        // is 70%.
        progressIndicator.max = 10_000

        val recyclerView = binding.recyclerView
        val adapter = StringResAdapter(inflater.context)
        adapter.setLabelIds(
            intArrayOf(
                ResourceIds.progressDetailFirst,
                ResourceIds.progressDetailSecond
            )
        )
        recyclerView.adapter = adapter

        binding.button.setOnClickListener {
            onButtonClicked()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
        }
        this.binding = null
    }

    override fun onPause() {
        super.onPause()
        animatorSet?.cancel()
        // Reads the binding here because onPause runs before onDestroyView clears it.
        savedProgress = binding!!.progressIndicator.progress
    }

    override fun onResume() {
        super.onResume()
        animatorSet?.cancel()
        val set = AnimatorSet()
        // First run: 70% after 40 s, 90% after another 20 s, then full after 30 s more, 90 s in
        // all, with the bar slowing as it nears the end.
        if (savedProgress == 0) {
            val animator1 =
                ObjectAnimator.ofInt(binding!!.progressIndicator, "progress", 0, 7_000)
                    .setDuration(40_000L)

            val animator2 =
                ObjectAnimator.ofInt(binding!!.progressIndicator, "progress", 7_000, 9_000)
                    .setDuration(20_000L)

            val animator3 =
                ObjectAnimator.ofInt(
                    binding!!.progressIndicator,
                    "progress",
                    9_000,
                    10_000
                ).setDuration(
                    30_000L
                )

            set.playSequentially(animator1, animator2, animator3)
        } else {
            set.play(
                ObjectAnimator.ofInt(binding!!.progressIndicator, "progress", savedProgress, 10_000)
                    .setDuration(30_000L)
            )
        }
        set.start()
        animatorSet = set
    }

    private fun onButtonClicked() {
        if (activity is ProvisioningScreenListener) {
            (activity as ProvisioningScreenListener).onRetry()
        }
    }

    private fun onNavigationClicked() {
        if (activity is ProvisioningScreenListener) {
            (activity as ProvisioningScreenListener).onRetry()
        }
    }
}
