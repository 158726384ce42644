/*
 * Shows either a progress state or a content group with a settings button, depending on a
 * connectivity check repeated on a main-thread handler. Clicking the button sets
 * returnedFromSettings and opens a system settings screen. On a later onResume, a passing
 * checkInternet sets a 60-second deadline and calls showWaiting, which posts a retry every 15
 * seconds. Each retry switches to the fallback once the check fails or the deadline has passed.
 * Pending retries are removed in onPause and onDestroyView, so no retry runs after the binding is
 * cleared.
 */
package app.provisioning.fragment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import io.noties.markwon.Markwon
import net.zennora.NetworkUtils
import android.net.NetworkCapabilities
import ui.binding2.ProgressPageBinding

class NetworkWaitFragment : ConfigurationAwareFragment() {

    private var binding: ProgressPageBinding? = null

    private var returnedFromSettings: Boolean = false
    /**
     * Epoch milliseconds set in onResume; a retry running at or after this time shows the fallback
     * even when the check still passes.
     */
    private var deadline: Long = 0

    // Keeps re-checking the connection until the deadline passes.
    private val handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                // With a 15 s interval and a 60 s deadline, a passing check re-posts at about 15,
                // 30 and 45 s. The retry near 60 s finds the deadline passed, shows the fallback
                // and posts nothing more.
                WHAT_RETRY_CHECK -> {
                    if (checkInternet()) {
                        if (System.currentTimeMillis() < deadline) {
                            showWaiting()
                        } else {
                            showFallback()
                        }
                    } else {
                        showFallback()
                    }
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Fails with IllegalStateException instead of a null dereference when no view binding exists.
     */
    private val safeBinding: ProgressPageBinding get() = checkNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ProgressPageBinding.inflate(inflater, container, false).also {
            binding = it
        }

        val rootView = binding.root
        rootView.setAppBarInsetsListenerFlagged(binding.appBar, binding.constraintLayout)
        val appBar = binding.appBar
        appBar.hideBackButton()
        appBar.setNavigationOnClickListener {
            onManualConnectClicked()
        }

        binding.actionButton.setOnClickListener {
            onSettingsClicked()
        }

        // The string is rendered as Markdown into titleText instead of being set as plain text.
        val imageId = resources.getString(ResourceIds.networkWaitMessage)
        Markwon.builder(requireContext()).build().setMarkdown(binding.titleText, imageId)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending retry so the handler cannot reach safeBinding after the binding is
        // cleared below.
        handler.removeMessages(WHAT_RETRY_CHECK)

        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            actionButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the fragment is not resumed; onResume decides again whether to wait.
        handler.removeMessages(WHAT_RETRY_CHECK)
    }

    override fun onResume() {
        super.onResume()
        // Until the settings button has been used, every resume shows the fallback. The flag is
        // never reset, so afterwards each resume with a passing check restarts a full 60-second
        // window.
        if (returnedFromSettings && checkInternet()) {
            deadline = System.currentTimeMillis() + 60000L

            showWaiting()
        } else {
            showFallback()
        }
    }

    private fun checkInternet(): Boolean {
        val connectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When NetworkUtils finds no active Wi-Fi network, the result is true. Otherwise the
        // network must report the INTERNET capability, and missing capabilities count as false.
        val activeNetwork = NetworkUtils.findActiveWifiNetwork(connectivityManager)
        return if (activeNetwork != null) {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork)
            networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        } else {
            true
        }
    }

    private fun onSettingsClicked() {
        returnedFromSettings = true
        // On Q and above, the connectivity panel is tried first; below Q, the Wi-Fi picker action
        // is tried. Either one falls back to the full Wi-Fi settings screen if starting the first
        // intent throws, for example when no activity handles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                startActivity(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
            } catch (_: Throwable) {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        } else {
            try {
                startActivity(Intent("android.net.wifi.PICK_WIFI_NETWORK"))
            } catch (_: Throwable) {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
    }

    private fun showWaiting() {
        safeBinding.progressIndicator.visibility = View.VISIBLE
        safeBinding.contentGroup.visibility = View.INVISIBLE

        // Each call posts one more delayed retry; only the removeMessages calls in onPause and
        // onDestroyView cancel it.
        handler.sendEmptyMessageDelayed(WHAT_RETRY_CHECK, 15000)
    }

    private fun showFallback() {
        safeBinding.progressIndicator.visibility = View.GONE
        safeBinding.contentGroup.visibility = View.VISIBLE
    }

    private fun onManualConnectClicked() {
        if (activity is ProvisioningInjector) {
            (activity as ProvisioningInjector).onManualConnect()
        }
    }

    /**
     * Reads safeBinding, so it needs a live view.
     */
    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(safeBinding.constraintLayout)
    }

    companion object {
        private const val WHAT_RETRY_CHECK = 100
    }
}
