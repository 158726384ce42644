/*
 * Shows one button whose click passes the clicked view's context to the injected update handler to
 * start an update; the binding lives only from onCreateView to onDestroyView.
 */
package app.di.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding6.ButtonTextBinding
import app.update.AppUpdateHandler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class InAppUpdateFragment : BaseHiltFragment() {

    @Inject
    lateinit var inAppUpdateManager: AppUpdateHandler

    private var binding: ButtonTextBinding? = null

    private fun onUpdateClick(view: View) {
        inAppUpdateManager.startUpdate(view.context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ButtonTextBinding.inflate(inflater, container, false)
        binding.button.setOnClickListener {
            onUpdateClick(it)
        }
        // Kept only so onDestroyView can find the button again and clear its listener.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            button.setOnClickListener(null)
        }

        // Dropping the binding means the fragment holds no views once its view is destroyed.
        binding = null
    }
}
