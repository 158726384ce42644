/*
 * Shows a web page in an in-app WebView with an optional back/forward bar and an open-in-browser
 * button, and offers static helpers that build or start intents aimed either at this screen or at
 * an external viewer. onCreate reads the intent extras, wires the binding, both web clients and a
 * JavaScript interface, then loads the URL. After each page finishes, onPageFinished brings the
 * navigation buttons, the back-press callback and the title in line with the WebView history. The
 * page can close the screen by navigating to a close path on the server host or by closing its
 * window, and the JavaScript interface object gets a main-thread handler whose message 10 finishes
 * the screen. File uploads pass through fileCallback, which is set when the chooser opens and
 * cleared when its result arrives.
 */
package cc.zenbefen.core.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsCompat
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.widget.other.LinkButton
import cc.zenbefen.model.core.widget.other.LinkImageButton
import databinding.WebViewBinding
import app.prefs.UserPreferences
import app.resources5.ResourceIds
import app.util2.DeviceUtils
import java.net.URLEncoder

class WebViewActivity : BaseWebViewActivity() {

    /**
     * Registered as a property initializer so it exists before the activity starts. parseResult
     * yields null when the picker is cancelled, and that null is still sent to the page's
     * callback; clearing the field afterwards stops a later result from reaching an old callback.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
            this.fileCallback = null
        }

    /**
     * Stays null when inflation fails in onCreate, so every callback reads it through a null check
     * instead of assuming the views exist.
     */
    private var binding: WebViewBinding? = null

    private lateinit var api: ZenbefenAPI

    private var fileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Set from the "overrideTitle" extra; when true, a non-empty page title replaces the title
     * passed in the intent.
     */
    private var overrideTitle: Boolean = false

    /**
     * Read in shouldOverrideUrlLoading, so it must be assigned before the first navigation or the
     * lateinit access throws.
     */
    lateinit var serverData: ServerData

    /**
     * Starts disabled and is enabled in onPageFinished only while the WebView can go back, so
     * system back walks page history and otherwise falls through to the default handling.
     */
    private val backCallback by lazy {
        BackPressedCallback(this)
    }

    /**
     * Lets the title logic in onPageFinished run only once, for the first page that finishes
     * loading.
     */
    private var titleUpdatePending = true

    /**
     * One listener serves all three buttons, told apart by view id; any id other than back or
     * forward is treated as the open-in-browser button.
     */
    private val clickListener by lazy {
        View.OnClickListener { view ->
            val binding = this.binding ?: return@OnClickListener

            if (view.id == binding.backButton.id) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                }
            } else if (view.id == binding.forwardButton.id) {
                if (binding.webView.canGoForward()) {
                    binding.webView.goForward()
                }
            } else {
                val link = Intent(Intent.ACTION_VIEW, Uri.parse(binding.webView.url))

                // From Android 11, package visibility rules can make resolveActivity return null
                // even when a browser exists, so here the start is attempted and a failure is
                // caught instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        val chooserIntent = Intent.createChooser(link, getString(ResourceIds.chooserTitle))
                        startActivity(chooserIntent)
                    } catch (ex: Throwable) {
                        Toast.makeText(this, ResourceIds.noAppFound, Toast.LENGTH_LONG).show()
                    }
                } else if (link.resolveActivity(packageManager) != null) {
                    val chooserIntent = Intent.createChooser(link, getString(ResourceIds.chooserTitle))
                    startActivity(chooserIntent)
                } else {
                    Toast.makeText(this, ResourceIds.noAppFound, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Pads the app bar by the status bar height and the navigation bar by its own top padding plus
     * the navigation inset. For example, a top padding of 8 and a bottom inset of 48 give a bottom
     * padding of 56, and repeated calls do not pile up because the sum is based on paddingTop.
     */
    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val localBinding = binding ?: return insets
        val baseInsets = super.applyInsets(v, insets)

        // App bar (status bar)
        val appbar = localBinding.appbar
        val topInset = baseInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        appbar.setPadding(appbar.paddingLeft, topInset, appbar.paddingRight, appbar.paddingBottom)

        // Navigation bar (web bar)
        val bottomInset = baseInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val navigationBar = localBinding.navigationBar
        navigationBar.setPadding(
            navigationBar.paddingLeft,
            navigationBar.paddingTop,
            navigationBar.paddingRight,
            navigationBar.paddingTop + bottomInset
        )

        // The returned copy marks both system bars as not visible for whatever consumes these
        // insets next.
        return WindowInsetsCompat.Builder(baseInsets)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // The override configuration is only applied from Android 8.0 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned before inflation, so onDestroy can read api even when onCreate finished early.
        api = ZenbefenAPI(handler)

        // If inflation throws, the user sees a toast and the activity finishes; the return leaves
        // binding null for the rest of the lifecycle.
        binding = try {
            WebViewBinding.inflate(layoutInflater)
        } catch (error: Throwable) {
            Toast.makeText(this, "Failed to load WebView. Try again later", Toast.LENGTH_LONG)
                .show()
            finish()
            return
        }

        // The non-null assertions from here on hold because the failure path above has already
        // returned.
        setContentView(binding!!.root)

        // These extra keys match the ones written by the companion's builders; a missing boolean
        // reads as false.
        val uri = intent.data
        val url = uri?.toString()
        val title = intent.getStringExtra("title")
        val showNavigationBar = intent.getBooleanExtra("navigationBar", false)
        val openDirectlyInBrowser = intent.getBooleanExtra("openInBrowser", false)
        overrideTitle = intent.getBooleanExtra("overrideTitle", false)

        binding!!.appbar.hideBackButton()
        binding!!.appbar.setNavigationOnClickListener {
            finish()
        }
        binding!!.appbar.suppressTitle()
        binding!!.appbar.title = title
        binding!!.webView.webViewClient = webViewClient
        binding!!.webView.webChromeClient = webChromeClient
        binding!!.webView.settings.javaScriptEnabled = true
        binding!!.webView.settings.domStorageEnabled = true
        // Page scripts can reach the api object under this name until onDestroy removes it.
        binding!!.webView.addJavascriptInterface(api, "ZenbefenAPI")

        if (!showNavigationBar) {
            binding!!.navigationBar.visibility = View.GONE
        }
        // Below Android 11 the button is also hidden when nothing can handle the URL; from Android
        // 11 it stays visible and the click handler catches a failed start.
        if (!openDirectlyInBrowser) {
            binding!!.openInBrowser.visibility = View.GONE
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val link = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                if (link.resolveActivity(packageManager) == null) {
                    binding!!.openInBrowser.visibility = View.GONE
                }
            }
        }

        binding!!.backButton.setOnClickListener(clickListener)
        binding!!.forwardButton.setOnClickListener(clickListener)
        binding!!.openInBrowser.setOnClickListener(clickListener)

        if (!url.isNullOrEmpty()) {
            val finalUrl = if (!url.startsWith("http")) "https://$url" else url

            binding!!.webView.loadUrl(finalUrl)
        }

        // Both navigation buttons start disabled and dimmed until the first onPageFinished checks
        // the history.
        binding!!.forwardButton.isEnabled = false
        binding!!.forwardButton.alpha = 0.5f
        binding!!.backButton.isEnabled = false
        binding!!.backButton.alpha = 0.5f

        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Also runs after a failed inflation, where the null-safe calls do nothing.
        binding?.webView?.removeJavascriptInterface("ZenbefenAPI")

        // Clears the handler given to the API object in onCreate.
        api.setHandler(null)
    }

    private val webViewClient by lazy {
        object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                val localBinding = binding ?: return

                localBinding.progressBar.visibility = View.GONE

                // Each button's enabled state and alpha follow the history: 1 when the move is
                // possible, 0.5 when it is not.
                if (localBinding.webView.canGoBack()) {
                    localBinding.backButton.isEnabled = true
                    localBinding.backButton.alpha = 1f
                } else {
                    localBinding.backButton.isEnabled = false
                    localBinding.backButton.alpha = 0.5f
                }

                if (localBinding.webView.canGoForward()) {
                    localBinding.forwardButton.isEnabled = true
                    localBinding.forwardButton.alpha = 1f
                } else {
                    localBinding.forwardButton.isEnabled = false
                    localBinding.forwardButton.alpha = 0.5f
                }

                backCallback.isEnabled = view.canGoBack()

                if (titleUpdatePending) {
                    binding?.appbar?.let {
                        if (overrideTitle && !view.title.isNullOrEmpty()) {
                            it.title = view.title
                        } else if (it.title.isNullOrEmpty()) {
                            if (!view.title.isNullOrEmpty()) {
                                it.title = view.title
                            } else {
                                it.setTitleNoCapitalize(Uri.parse(url).authority)
                            }
                        }
                    }

                    titleUpdatePending = false
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                binding?.progressBar?.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Only links to the server host are inspected. An exact "/close_action" path
                // finishes the screen and returns true so the WebView does not load it; every
                // other URL returns false and loads normally.
                return if (request?.url?.host == serverData.host) {
                    if ("/close_action" == request?.url?.path) {
                        finish()
                        true
                    } else false
                } else false
            }
        }
    }

    /**
     * Built lazily on the main looper when onCreate first reads it for the API object; messages
     * other than 10 return false and are left unhandled.
     */
    private val handler by lazy {
        Handler(mainLooper) { message ->
            // Message 10 closes the screen
            if (message.what == 10) {
                finish()
                return@Handler true
            }
            false
        }
    }

    private val webChromeClient by lazy {
        object : WebChromeClient() {

            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                finish()
            }

            /**
             * Returning true claims the request; the stored callback is answered by
             * fileChooserLauncher once the picker returns.
             */
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                fileCallback = filePathCallback
                fileChooserLauncher.launch(fileChooserParams.createIntent())
                return true
            }
        }
    }

    /**
     * Enabled and disabled from onPageFinished; while enabled, back presses move the WebView one
     * page back instead of leaving the screen.
     */
    class BackPressedCallback(private val activity: WebViewActivity) : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            activity.binding?.webView?.goBack()
        }
    }

    companion object {

        private fun buildUrl(url: String, id: Int): String {
            var finalUrl = url

            if (!finalUrl.startsWith("http") && !finalUrl.contains("://")) {
                finalUrl = "https://$finalUrl"
            }

            if (finalUrl.contains("/deviceID/")) {
                finalUrl = finalUrl.replace("/deviceID/", id.toString())
            }

            if (finalUrl.contains("/userID/")) {
                finalUrl = finalUrl.replace("/userID/", UserPreferences.getInstance().userId.toString())
            }

            if (finalUrl.contains("/userEmail/")) {
                val email = UserPreferences.getInstance().user.login
                val encoded = URLEncoder.encode(email ?: "", "UTF-8")
                finalUrl = finalUrl.replace("/userEmail/", encoded)
            }

            return finalUrl
        }

        /**
         * Returns null only below Android 11 when nothing resolves the URL. The external path
         * leaves the intent without a component so the system picks the viewer; the in-app path
         * targets this activity and writes the extras onCreate reads.
         */
        private fun buildIntent(
            context: Context,
            url: String,
            label: String?,
            id: Int,
            openDirectlyInBrowser: Boolean,
            hasNavBar: Boolean,
            allowInBrowser: Boolean
        ): Intent? {
            val finalUrl = buildUrl(url, id)
            val link = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))

            // The external path is also taken when the device has no WebView, whatever the flag
            // says.
            if (openDirectlyInBrowser || !DeviceUtils.hasWebView(context)) {
                link.putExtra("directInBrowser", true)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    link.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                } else {
                    if (link.resolveActivity(context.packageManager) == null) {
                        Toast.makeText(context, ResourceIds.noAppFound, Toast.LENGTH_LONG).show()
                        return null
                    }
                }
            } else {
                link.setClass(context, WebViewActivity::class.java)
                link.putExtra("title", label)
                link.putExtra("navigationBar", hasNavBar)
                link.putExtra("openInBrowser", allowInBrowser)
                link.putExtra("directInBrowser", false)
            }

            return link
        }

        /**
         * Returns null when the button has no URL; otherwise the button's flags decide, through
         * buildIntent, which path the intent takes.
         */
        @JvmStatic
        fun createIntent(context: Context, linkButton: LinkButton): Intent? {
            val localUrl = linkButton.url
            if (localUrl.isNullOrEmpty()) return null

            return buildIntent(
                context,
                localUrl,
                linkButton.label,
                linkButton.targetId,
                linkButton.isOpenDirectlyInBrowser,
                linkButton.isShowNavigationBar,
                allowInBrowser = linkButton.isAllowInBrowser
            )
        }

        /**
         * Same routing as the LinkButton overload, reading the same fields from an image button.
         */
        @JvmStatic
        fun createIntent(context: Context, linkButton: LinkImageButton): Intent? {
            val localUrl = linkButton.url

            if (localUrl.isNullOrEmpty()) {
                return null
            }

            return buildIntent(
                context,
                localUrl,
                linkButton.label,
                linkButton.targetId,
                linkButton.isOpenDirectlyInBrowser,
                linkButton.isShowNavigationBar,
                allowInBrowser = linkButton.isAllowInBrowser
            )
        }

        /**
         * Always targets this activity and does no WebView or resolution check; the URL is passed
         * unchanged, with no buildUrl placeholder handling.
         */
        fun createIntent(
            context: Context,
            url: String,
            title: String? = null,
            useBelowTitle: Boolean = false
        ): Intent {
            val link = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            link.setClass(context, WebViewActivity::class.java)
            link.putExtra("title", title)
            link.putExtra("overrideTitle", useBelowTitle)
            return link
        }

        /**
         * Returns quietly on a null or empty URL. NEW_TASK is added because the context need not
         * be an activity, and starting an activity from a non-activity context requires that flag.
         */
        fun openUrl(
            context: Context,
            url: String?,
            title: String? = null,
            useBelowTitle: Boolean = false
        ) {
            val localUrl = url

            if (localUrl.isNullOrEmpty()) {
                return
            }

            val link = Intent(Intent.ACTION_VIEW, Uri.parse(localUrl))

            // If there is no webview, just open in external browser app
            if (DeviceUtils.hasWebView(context)) {
                link.setClass(context, WebViewActivity::class.java)
                link.putExtra("title", title)
                link.putExtra("overrideTitle", useBelowTitle)
            }

            // Same version split as the click handler: try and catch from Android 11, a
            // resolveActivity check before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                try {
                    context.startActivity(link)
                } catch (ex: Throwable) {
                    Toast.makeText(context, ResourceIds.noAppFound, Toast.LENGTH_LONG).show()
                }
            } else {
                if (link.resolveActivity(context.packageManager) != null) {
                    link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    context.startActivity(link)
                } else {
                    Toast.makeText(context, ResourceIds.noAppFound, Toast.LENGTH_LONG).show()
                }
            }
        }

        /**
         * Like openUrl, but in multi-window mode it adds LAUNCH_ADJACENT so the page opens beside
         * the calling activity.
         */
        fun openUrlInActivity(
            activity: BaseActivity,
            url: String,
            title: String? = null
        ) {
            val link = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            // If there is no webview, just open in external browser app
            if (DeviceUtils.hasWebView(activity)) {
                link.setClass(activity, WebViewActivity::class.java)
                link.putExtra("title", title)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (activity.isInMultiWindowMode) {
                    link.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                            Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT
                    )
                } else {
                    link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                }

                try {
                    activity.startActivity(link)
                } catch (ex: Throwable) {
                    Toast.makeText(activity, ResourceIds.noAppFound, Toast.LENGTH_LONG).show()
                }
            } else {
                if (link.resolveActivity(activity.packageManager) != null) {
                    // isInMultiWindowMode exists only from Android 7.0, so older versions always
                    // get the plain flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (activity.isInMultiWindowMode) {
                            link.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                                    Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT
                            )
                        } else {
                            link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        }
                    } else {
                        link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }
                    activity.startActivity(link)
                } else {
                    Toast.makeText(activity, ResourceIds.noAppFound, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
