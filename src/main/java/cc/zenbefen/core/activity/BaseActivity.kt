/*
 * Makes the window draw edge to edge, pads the root view away from side navigation bars, passes
 * view-model action events to handlers, and sends outgoing web VIEW intents to the in-app web
 * view. Each setContentView variant records the root view in contentView and installs an insets
 * listener that calls applyInsets. onPostCreate subscribes to the view model's events and sets
 * night mode from multi-window state, which is set again on every mode change. The four start
 * methods share one intercept: valid non-Play-Store URLs get utmData applied, then open through
 * openInWebView unless aimed at WebViewActivity or flagged directInBrowser.
 */
package cc.zenbefen.core.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import cc.zenbefen.model.additional.UrlAction
import cc.zenbefen.theme.utils.NightModeManager
import app.permission2.getApp
import app.permission2.isInMultiWindow
import app.util2.DeviceUtils
import org.apache.commons.validator.routines.UrlValidator
import app.viewmodel.ActionViewModel

abstract class BaseActivity : AppCompatActivity() {
    private val viewModel: ActionViewModel by viewModels()

    var contentView: View? = null
        private set
    /**
     * Cleared in onDestroy, so entries live only as long as this activity instance.
     */
    val cache = mutableMapOf<Any, Any>()

    private fun bindContentView(view: View?) {
        // A null view comes from the layout-resource overload, so the root is taken as the first
        // child of android.R.id.content; if there is none, no insets are bound and contentView
        // stays unchanged.
        val container = view ?: (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        container?.let(::bindInsets)
    }

    /**
     * On tablets only the side padding is zeroed and top and bottom are kept. On phones, a
     * navigation bar on the right with inset 48 gives right padding 48. The returned insets then
     * mark navigation bars not visible for the views below. A left bar is handled the same way,
     * and with neither, the side padding is cleared.
     */
    protected open fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (DeviceUtils.isTablet(baseContext)) {
            v.setPadding(0, v.paddingTop, 0, v.paddingBottom)
        } else {
            val sb = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            if (sb.right > 0) {
                v.setPadding(0, v.paddingTop, sb.right, v.paddingBottom)
                return WindowInsetsCompat.Builder(insets).setVisible(WindowInsetsCompat.Type.navigationBars(), false).build()
            } else if (sb.left > 0) {
                v.setPadding(sb.left, v.paddingTop, 0, v.paddingBottom)
                return WindowInsetsCompat.Builder(insets).setVisible(WindowInsetsCompat.Type.navigationBars(), false).build()
            } else {
                v.setPadding(0, v.paddingTop, 0, v.paddingBottom)
            }
        }

        return insets
    }

    protected open fun bindInsets(view: View) {
        // contentView is only assigned here, so subclasses overriding bindInsets should call super
        // to keep it set.
        contentView = view
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyInsets(v, insets)
        }
        // Makes the listener run against the current insets now instead of waiting for the next
        // dispatch.
        ViewCompat.requestApplyInsets(view)
    }

    open fun handleAction(actionData: Any) {
        // Other action types do nothing here; subclasses override to handle them.
        if (actionData is UrlAction) {
            WebViewActivity.openUrl(this, actionData.url, actionData.title)
        }
    }

    open fun closeScreen() {
        finish()
    }

    open fun openInWebView(url: String) {
        WebViewActivity.openUrl(this, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the window no longer fitting system windows, applyInsets supplies the padding that
        // keeps content clear of the bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        cache.clear()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Night mode follows multi-window state, matching the value set in onPostCreate.
        NightModeManager.setNightMode(isInMultiWindowMode)
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The observer is bound to this activity's lifecycle, and each emitted event goes to
        // handleAction.
        viewModel.event.observe(this) { event ->
            handleAction(event)
        }
        NightModeManager.setNightMode(isInMultiWindow())
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        bindContentView(view)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        bindContentView(view)
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        bindContentView(null)
    }

    // Accepted VIEW links open in the in-app web view, except Play Store links,
    // intents already aimed at WebViewActivity and those flagged "directInBrowser".
    override fun startActivity(intent: Intent) {
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null && UrlValidator.getInstance().isValid(uri.toString())) {
                if (!uri.toString().startsWith("https://play.google.com")) {
                    val urlTap = getApp().utmData
                    if (urlTap != null) {
                        // Only the intent's data is rewritten. openInWebView below still receives
                        // the original uri, so the rewritten value reaches only intents passed on
                        // to super.
                        intent.data = urlTap.applyToIfNotAvailable(uri)
                    }
                    if (intent.component?.className != WebViewActivity::class.java.name && !intent.getBooleanExtra("directInBrowser", false)) {
                        // Returning skips super, so no outside activity starts.
                        openInWebView(uri.toString())
                        return
                    }
                }
            }
        }
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Same intercept as startActivity. When it diverts, nothing is started through super, so
        // no result arrives for requestCode.
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null && UrlValidator.getInstance().isValid(uri.toString())) {
                if (!uri.toString().startsWith("https://play.google.com")) {
                    val urlTap = getApp().utmData
                    if (urlTap != null) {
                        intent.data = urlTap.applyToIfNotAvailable(uri)
                    }
                    if (intent.component?.className != WebViewActivity::class.java.name && !intent.getBooleanExtra("directInBrowser", false)) {
                        openInWebView(uri.toString())
                        return
                    }
                }
            }
        }
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Same intercept as startActivity, with options passed through only when the intent goes
        // to super.
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null && UrlValidator.getInstance().isValid(uri.toString())) {
                if (!uri.toString().startsWith("https://play.google.com")) {
                    val urlTap = getApp().utmData
                    if (urlTap != null) {
                        intent.data = urlTap.applyToIfNotAvailable(uri)
                    }
                    if (intent.component?.className != WebViewActivity::class.java.name && !intent.getBooleanExtra("directInBrowser", false)) {
                        openInWebView(uri.toString())
                        return
                    }
                }
            }
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivityFromFragment(fragment: Fragment, intent: Intent, requestCode: Int, options: Bundle?) {
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null && UrlValidator.getInstance().isValid(uri.toString())) {
                if (!uri.toString().startsWith("https://play.google.com")) {
                    val urlTap = getApp().utmData
                    if (urlTap != null) {
                        intent.data = urlTap.applyToIfNotAvailable(uri)
                    }
                    val componentName = intent.component
                    val className = componentName?.className
                    // A null component gives a null className, which never equals
                    // WebViewActivity's name, so intents with no explicit target are diverted.
                    if (className != WebViewActivity::class.java.name && !intent.getBooleanExtra("directInBrowser", false)) {
                        openInWebView(uri.toString())
                        return
                    }
                }
            }
        }
        super.startActivityFromFragment(fragment, intent, requestCode, options)
    }
}
