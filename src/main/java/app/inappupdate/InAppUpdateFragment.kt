/*
 * Shows an in-app update screen whose single button starts the update through AppUpdateHandler, or
 * opens the store when the handler is not ready. The handler is set up in onCreate and released in
 * onDestroy. The view binding lives only between onCreateView and onDestroyView. A click disables
 * the button and shows the loading label. InAppUpdateCallback restores it on every outcome, shows
 * an error dialog on failure, and opens the store when the flow finishes. The background follows
 * light or dark mode and is refreshed on configuration changes.
 */
package app.inappupdate

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.dialogs.MessageDialogFragment2
import app.permission2.ConstraintOrientation
import app.permission2.LayoutMode
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import colors.resolveColor
import app.update.AppUpdateHandler
import app.update.AppUpdateListener
import app.update.UpdateLayouts
import app.update.databinding.InAppUpdateBinding
import app.di.fragment.BaseHiltFragment
import app.util2.DeviceUtils
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class InAppUpdateFragment : BaseHiltFragment() {

    private var binding: InAppUpdateBinding? = null

    /**
     * Must be assigned before onCreate, which calls setup on it; lateinit throws if it is not.
     */
    lateinit var inappUpdateManager: AppUpdateHandler

    /**
     * Created lazily on the first install request and reused for every later one.
     */
    private val callback: AppUpdateListener by lazy { InAppUpdateCallback() }

    override fun createOrientationHelper(): LayoutMode {
        // Dereferences binding with !!, so this must only be called while the view exists.
        return ConstraintOrientation(binding!!.root, UpdateLayouts.layoutThird, UpdateLayouts.layoutSecond)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBackground(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inappUpdateManager.setup(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InAppUpdateBinding.inflate(inflater, container, false)
        binding!!.root.setAppBarInsetsListenerFlagged(binding!!.root, binding!!.root)
        binding!!.button.apply {
            setOnClickListener {
                updateLoading(true)
                // isReady picks the in-app install path; otherwise the user is sent to the store.
                if (inappUpdateManager.isReady) {
                    inappUpdateManager.installUpdateIfAvailable(requireActivity(), callback)
                } else {
                    inappUpdateManager.openStore(it.context)
                }
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the listener and the binding so the destroyed view is not retained. Callbacks
        // that arrive later see a null binding and change nothing.
        binding?.button?.setOnClickListener(null)
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        inappUpdateManager.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Applies the background from the current configuration, since onConfigurationChanged only
        // covers later changes.
        updateBackground(resources.configuration)
    }

    private fun updateBackground(configuration: Configuration) {
        if (DeviceUtils.isLightMode(configuration)) {
            binding?.let {
                it.root.setBackgroundColor(it.root.resolveColor(ThemeAttrs.backgroundLight))
            }
        } else {
            binding?.let {
                it.root.setBackgroundColor(it.root.resolveColor(ThemeAttrs.backgroundDark))
            }
        }
    }

    private fun updateLoading(loading: Boolean) {
        binding?.button?.let {
            it.isEnabled = !loading
            it.setText(if (loading) ResourceIds.loadingLabel else ResourceIds.updateLabel)
        }
    }

    private inner class InAppUpdateCallback : AppUpdateListener {
        override fun onStart() {
            updateLoading(false)
        }

        override fun onError(e: Exception) {
            updateLoading(false)
            MessageDialogFragment2.createWithMessageRes(ResourceIds.errorMessage)
                .show(childFragmentManager, null)
        }

        override fun onFinish() {
            updateLoading(false)
            context?.let { inappUpdateManager.openStore(it) }
        }

        override fun onResult(result: Boolean) {
            updateLoading(false)
        }
    }

    companion object {
        fun newInstance(): InAppUpdateFragment {
            return InAppUpdateFragment()
        }
    }
}
