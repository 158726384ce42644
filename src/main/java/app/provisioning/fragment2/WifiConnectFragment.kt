/*
 * Sends the user to the system Wi-Fi settings to join a network, then watches whether the active
 * Wi-Fi network becomes validated. Tapping the button records that settings were opened and
 * launches the Wi-Fi panel or picker. On a later resume, a missing or unvalidated network shows a
 * waiting layout and polls every INPUT_DELAY (15 s) until validation or a MAX_DELAY (60 s)
 * deadline. After that, the connected layout is shown. The app bar's navigation icon hands over to
 * the activity for manual connection.
 */
package app.provisioning.fragment2

import app.provisioning.fragment.ProvisioningInjector
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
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
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import dc.ResourceStrings
import databinding.WifiSettingsBinding
import io.noties.markwon.Markwon
import net.zennora.NetworkUtils
import app.resources5.ResourceIds

class WifiConnectFragment : ConfigurationAwareFragment() {

    companion object {
        private const val TIMEOUT_MESSAGE = 100
        private const val INPUT_DELAY = 15000L
        private const val MAX_DELAY = 60000L
    }

    private var binding: WifiSettingsBinding? = null

    /**
     * Wall-clock milliseconds after which polling gives up; onResume sets it.
     */
    private var deadline: Long = 0
    /**
     * Stays true once the settings button is tapped, so every later resume may start waiting
     * again.
     */
    private var wifiSettingsOpened: Boolean = false

    private val handler by lazy {
        // On each tick, a still unvalidated network before the deadline shows the waiting layout
        // again, which queues the next tick. Otherwise the connected layout shows and polling
        // ends. Example: after a resume at time t, ticks at t+15, 30 and 45 s keep waiting, and
        // the tick at about t+60 s is past the deadline.
        Handler(Looper.getMainLooper()) { message ->
            if (message.what == TIMEOUT_MESSAGE) {
                if (isNetworkAvailable()) {
                    if (System.currentTimeMillis() < deadline) {
                        showWaitingUi()
                    } else {
                        showConnectedUi()
                    }
                } else {
                    showConnectedUi()
                }
                true
            } else {
                false
            }
        }
    }

    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WifiSettingsBinding.inflate(inflater, container, false)

        val view = requireBinding.root

        requireBinding.root.setAppBarInsetsListenerFlagged(requireBinding.appBar, requireBinding.contentLayout)
        requireBinding.appBar.hideBackButton()
        // The navigation icon's back arrow is hidden, and a tap goes to onManualConnectClicked
        // instead.
        requireBinding.appBar.setNavigationOnClickListener { onManualConnectClicked(it) }

        requireBinding.wifiSettingsButton.setOnClickListener(this::onWifiSettingsClicked)
        val appName = getString(ResourceStrings.appName)
        // The resource is formatted with the app name and rendered as Markdown into imageView.
        val imageResUrl = resources.getString(ResourceIds.wifiSettingsText, appName)
        Markwon.builder(requireContext()).build().setMarkdown(requireBinding.imageView, imageResUrl)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ticks are removed before binding is cleared, because each tick calls requireBinding.
        handler.removeMessages(TIMEOUT_MESSAGE)
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.wifiSettingsButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while paused, and onResume decides again whether to wait.
        handler.removeMessages(TIMEOUT_MESSAGE)
    }

    override fun onResume() {
        super.onResume()
        if (wifiSettingsOpened && isNetworkAvailable()) {
            // Each resume restarts the 60 s window from the current time.
            deadline = System.currentTimeMillis() + MAX_DELAY
            showWaitingUi()
        } else {
            showConnectedUi()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }

    private fun onManualConnectClicked(view: View) {
        val activity = this.activity
        if (activity is ProvisioningInjector) {
            activity.onManualConnect()
        }
    }

    private fun onWifiSettingsClicked(view: View) {
        wifiSettingsOpened = true
        // Q and later use the settings panel, and earlier versions use the network picker. Either
        // one falls back to the full Wi-Fi settings screen if starting it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val intent = Intent(Settings.Panel.ACTION_WIFI)
                startActivity(intent)
            } catch (t: Throwable) {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }
        } else {
            try {
                val intent = Intent(WifiManager.ACTION_PICK_WIFI_NETWORK)
                startActivity(intent)
            } catch (t: Throwable) {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }
        }
    }

    // True when no network is found or it lacks the validated (internet before M) capability
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = NetworkUtils.findActiveWifiNetwork(connectivityManager)
        if (activeNetwork == null) {
            return true
        }

        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        val isNetworkAvailable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } else {
            capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        // The result is inverted, so true means "keep waiting" to onResume and the handler.
        return !isNetworkAvailable
    }

    private fun showWaitingUi() {
        requireBinding.waitingLayout.visibility = View.VISIBLE
        requireBinding.connectedLayout.visibility = View.INVISIBLE
        // Each call queues one more tick, and polling continues only through this call.
        handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, INPUT_DELAY)
    }

    private fun showConnectedUi() {
        requireBinding.waitingLayout.visibility = View.GONE
        requireBinding.connectedLayout.visibility = View.VISIBLE
    }

    override fun createOrientationHelper(): LayoutMode {
        // Reads binding, so it must run while the view exists.
        return PercentWidthOrientation(requireBinding.contentLayout)
    }
}
