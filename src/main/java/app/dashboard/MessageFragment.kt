/*
 * Shows a message page with pull-to-refresh, taking its text from the "msg" argument that
 * newInstance stores. Pulling to refresh releases the parent fragment when the parent implements
 * LifecycleReleasable. onViewCreated fills the subtitle and the title. The binding exists only
 * between onCreateView and onDestroyView.
 */
package app.dashboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.permission2.appComponent
import app.resources5.ResourceIds
import app.viewbinding.IllustrationSwipeBinding
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import javax.inject.Inject

internal class MessageFragment : WidgetBaseFragment() {

    @Inject
    lateinit var developerMode: DeveloperMode

    private var binding: IllustrationSwipeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = IllustrationSwipeBinding.inflate(inflater, container, false)

        binding!!.root.setTopPaddingInsetsListener(binding!!.contentLayout)

        binding!!.swipeRefresh.setOnRefreshListener {
            notifyEmptyDashboard()
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.swipeRefresh?.setOnRefreshListener(null)
        binding = null
    }

    private fun notifyEmptyDashboard() {
        (parentFragment as? LifecycleReleasable)?.release()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is null when there are no arguments or newInstance got null, and the subtitle then
        // falls back to the default message.
        val msg = arguments?.getString("msg")

        binding?.subtitleText?.text = msg ?: getString(ResourceIds.empty_message_default)

        // There are three cases: if developer mode is available, the title shows the available
        // hint; otherwise, if there is no message, it shows the unavailable hint; otherwise the
        // title is set to null, so it shows no text.
        binding?.titleText?.text =
            if (developerMode.isAvailable(appComponent.accountRepository)) {
                resources.getString(ResourceIds.developer_mode_available_hint)
            } else if (msg == null) {
                resources.getString(ResourceIds.developer_mode_unavailable_hint)
            } else null
    }

    companion object {
        /**
         * A null msg is still stored under "msg" and reads back as null.
         */
        fun newInstance(msg: String?) =
            MessageFragment().apply {
                this.arguments = bundleOf(
                    "msg" to msg
                )
            }
    }
}
