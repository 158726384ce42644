/*
 * Shows an error message and closes itself by popping the parent back stack, from either the app
 * bar's back arrow or the button. newInstance stores an optional message text and a string
 * resource id in the arguments, and onViewCreated later picks which one to show. The view binding
 * exists only between onCreateView and onDestroyView, and the click listeners are cleared before
 * the binding is released.
 */
package signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.databinding.InfoMessageBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class ErrorFragment : ConfigurationAwareFragment() {

    private var _binding: InfoMessageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every binding access must stay
     * within the view's lifetime.
     */
    private val binding get() = _binding!!

    override fun createOrientationHelper(): LayoutMode {
        // Reads the binding, so this must only be called while the view exists.
        return PercentWidthOrientation(binding.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = InfoMessageBinding.inflate(inflater, container, false)
        val root = binding.root
        root.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.appBar.showBackButton()
        binding.appBar.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }
        binding.button.setOnClickListener { onCloseClick() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.let {
            binding.appBar.setNavigationOnClickListener(null)
            binding.button.setOnClickListener(null)
        }
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the listener installed in onCreateView receives them for the
        // newly attached view.
        ViewCompat.requestApplyInsets(view)

        val messageText = binding.messageText

        // Explicit message first, then the message resource, then the generic error
        val errorMessage = arguments?.getString(ERROR_MESSAGE)
            ?: arguments?.let { getString(it.getInt(ERROR_MESSAGE_RES_ID)) }
            ?: getString(ResourceIds.error_generic)
        messageText.text = errorMessage
    }

    private fun onCloseClick() {
        parentFragmentManager.popBackStack()
    }

    companion object {

        private const val ERROR_MESSAGE = "errorMessage"
        private const val ERROR_MESSAGE_RES_ID = "errorMessageResId"

        /**
         * Passing null for error stores a null string, so getString returns null and the message
         * falls through to resId.
         */
        fun newInstance(error: String?, resId: Int) = ErrorFragment().also {
            it.arguments = Bundle().apply {
                putString(ERROR_MESSAGE, error)
                putInt(ERROR_MESSAGE_RES_ID, resId)
            }
        }

    }
}
