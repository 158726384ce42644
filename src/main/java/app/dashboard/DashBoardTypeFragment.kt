/*
 * Shows an empty-dashboard page for the DashBoardType that newInstance passes as the "type"
 * argument. onCreateView inflates the layout and wires pull-to-refresh to release the parent
 * fragment. onViewCreated fills the page, using one developer-mode check to choose both the
 * subtitle, which embeds the type's name, and the title. The binding exists only from onCreateView
 * to onDestroyView.
 */
package app.dashboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.permission2.appComponent
import app.resources5.ResourceIds
import app.text.span.TypefaceSpan2
import app.util2.getSerializableFromBundle
import app.viewbinding.SwipeRefreshBinding
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.theme.material.ThemeTypefaces
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import javax.inject.Inject

internal class DashBoardTypeFragment : ProjectBaseFragment() {

    // Read lazily: arguments are only attached after the fragment is constructed
    private val dashBoardType by lazy {
        // With no arguments, or when the lookup yields null, the page falls back to TILE.
        arguments
            ?.let {
                it.getSerializableFromBundle(
                    "type",
                    DashBoardType::class.java
                )
            }
            ?: DashBoardType.TILE
    }

    @Inject
    lateinit var developerMode: DeveloperMode

    private var binding: SwipeRefreshBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SwipeRefreshBinding.inflate(inflater, container, false)

        binding!!.root.setTopPaddingInsetsListener(binding!!.contentLayout)

        // Refreshing reloads nothing here; it only hands control to the parent through
        // notifyEmptyDashboard.
        binding!!.swipeRefresh.setOnRefreshListener {
            notifyEmptyDashboard()
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the listener and the binding keeps no view references past the view's lifetime,
        // and later binding?. calls then do nothing.
        binding?.swipeRefresh?.setOnRefreshListener(null)
        binding = null
    }

    /**
     * Does nothing when there is no parent fragment or the parent does not implement
     * LifecycleReleasable, because as? yields null.
     */
    private fun notifyEmptyDashboard() {
        (parentFragment as? LifecycleReleasable)?.release()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val developerModeAvailable =
            developerMode.isAvailable(appComponent.accountRepository)

        binding?.subtitleText?.let {
            @Suppress("SpellCheckingInspection")
            val textStringId =
                if (developerModeAvailable)
                    ResourceIds.empty_dashboard_type_developer
                else
                    ResourceIds.empty_dashboard_type

            // The when has no else branch, so it must cover every DashBoardType, and a new type
            // needs its own branch here to compile.
            val textArg = when (dashBoardType) {
                DashBoardType.TILE -> resources.getString(ResourceIds.dashboard_type_tile)
                DashBoardType.GROUP -> resources.getString(ResourceIds.dashboard_type_group)
                DashBoardType.PAGE -> resources.getString(ResourceIds.dashboard_type_page)
            }

            it.text = getString(textStringId, textArg)
        }

        binding?.titleText?.text =
            if (developerModeAvailable) {
                val plusString = getString(ResourceIds.plus_icon)

                val message = resources.getString(
                    ResourceIds.developer_mode_add_hint,
                    plusString
                )

                val s = SpannableStringBuilder(
                    message
                )

                val typeface = ThemeTypefaces.getCachedTypeface(requireContext())

                // Only the first occurrence of the icon gets the icon typeface, and the span
                // covers just one character, so the icon is expected to be a single character
                // present in message; for example, with "+" at index 4 the span is [4, 5).
                val indexOf = message.indexOf(
                    plusString
                )

                s.setSpan(
                    TypefaceSpan2(
                        typeface
                    ),
                    indexOf,
                    indexOf + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                s
            } else {
                // run passes accountRepository as the receiver to isAvailable, so this queries
                // availability again, and the hint follows that result.
                val developerModeAvailableFinal = appComponent
                    .accountRepository
                    .run(
                        developerMode::isAvailable
                    )

                resources.getString(
                    if (developerModeAvailableFinal)
                        ResourceIds.developer_mode_available_hint
                    else
                        ResourceIds.developer_mode_unavailable_hint
                )
            }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
        /**
         * Stores the type under "type", the same key that dashBoardType reads.
         */
        fun newInstance(dashBoardType: DashBoardType) =
            DashBoardTypeFragment().apply {
                this.arguments = bundleOf(
                    "type" to dashBoardType
                )
            }
    }
}
