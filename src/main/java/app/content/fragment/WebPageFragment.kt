/*
 * Shows the URL from the arguments in a WebView with JavaScript and DOM storage on, and shows a
 * progress bar from page start to page finish. If the URL contains the "/userID/" marker, the
 * current account id is swapped in before loading, and the load is repeated on each
 * observeServerAction(2) callback. Any other URL is loaded once as given. The app bar navigation
 * opens the parent start menu.
 */
package app.content.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.getAppComponent
import app.permission2.observeServerAction
import app.permission2.openParentStartMenu
import app.ui.binding6.WebLogoBinding
import cc.zenbefen.theme.material.applyAppBarInsets

class WebPageFragment : Fragment() {

    private var binding: WebLogoBinding? = null

    private val url: String?
        get() = arguments?.getString(KEY_URL)

    private fun onNavigationClick(view: View) {
        openParentStartMenu()
    }

    // Substitutes the account id for the "/userID/" marker in the URL
    private fun loadUrlWithUserId() {
        // Nothing loads while there is no account, and the marker URL is never shown
        // unsubstituted.
        val userId = getAppComponent().accountRepository.account?.id ?: return
        // The slashes around the marker are consumed too: "a/userID/b" with id 42 becomes "a42b".
        val urlWithId = url?.replace("/userID/", userId.toString()) ?: return
        // The safe call makes this a no-op if the view has already been destroyed.
        binding?.webView?.loadUrl(urlWithId)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = WebLogoBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.root.applyAppBarInsets(binding.appBar, binding.webView)

        binding.appBar.setNavigationOnClickListener(this::onNavigationClick)
        binding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                // Both callbacks capture the local binding, not the field, so they do not depend
                // on the field being set.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    binding.progress.visibility = View.GONE
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    binding.progress.visibility = View.VISIBLE
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The navigation listener is cleared before the binding is dropped, so the app bar does
        // not keep a reference to this fragment.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        url?.let {
            if (it.contains("/userID/")) {
                loadUrlWithUserId()
                // Each callback substitutes again from the current account, so a later account id
                // replaces the one loaded first.
                observeServerAction(2) {
                    loadUrlWithUserId()
                }
            } else {
                binding?.webView?.loadUrl(it)
            }
        }
    }

    companion object {

        private const val KEY_URL = "url"

        fun newInstance(url: String) = WebPageFragment().apply {
            arguments = bundleOf(KEY_URL to url)
        }
    }
}
