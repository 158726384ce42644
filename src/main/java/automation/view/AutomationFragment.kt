/*
 * Shows a prompt row followed by one row per duration from the activity-scoped
 * AutomationViewModel. Clicking a row stores that duration as the ignore period and navigates
 * back. The durations come from the view model's colors array in milliseconds, and the companion
 * formatter turns each one into a localized label. The binding exists only from onCreateView until
 * onDestroyView, which detaches listeners and drops the reference.
 */
package automation.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding4.ListAppBarBinding
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.resources5.TextIds
import app.permission2.GridSpanLayoutListener
import app.permission2.navigateBack
import app.permission2.setNavigateBackOnClick
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import java.util.concurrent.TimeUnit

class AutomationFragment : Fragment() {

    /**
     * Scoped to the activity, so the period set here is visible to anything else using the
     * activity's view model.
     */
    private val viewModel by activityViewModels<AutomationViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ListAppBarBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in the field so onDestroyView can later reach the app bar and adapter to detach
        // their listeners.
        val binding = ListAppBarBinding.inflate(inflater, container, false).apply {
            this@AutomationFragment.binding = this
        }
        binding.root.apply {
            setAppBarInsetsListenerFlagged(binding.appBar, binding.recyclerView)
            addOnLayoutChangeListener(GridSpanLayoutListener(binding.recyclerView))
        }
        binding.appBar.setNavigateBackOnClick(this@AutomationFragment)
        val adapter = ZenbefenListAdapter()
        // The prompt item has id -1, and each text item's id equals its index in viewModel.colors.
        val items = arrayOf<ListItem>(
            ListItem.PromptListItem(-1, titleResId = ResourceIds.durationListPrompt)
        ) + formatAllLabels(binding.recyclerView.context, viewModel.colors)
            .mapIndexed { index, label -> ListItem.TextItem(index, text = label) }
            .toTypedArray()
        adapter.updateItems(items)
        // The position is used directly as an index into viewModel.colors, and negative positions
        // are ignored.
        adapter.setOnListItemClickListenerFallback { position ->
            if (position >= 0) {
                viewModel.setIgnorePeriod(viewModel.colors[position])
                navigateBack()
            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration())
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            // Detaching the listeners means the destroyed views no longer hold callbacks into this
            // fragment.
            appBar.setNavigationOnClickListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again once the view exists, so the insets listener installed in
        // onCreateView receives them.
        ViewCompat.requestApplyInsets(view)
    }

    companion object DurationFormatter {

        /**
         * Mapping keeps the order, so label k always describes durations[k].
         */
        private fun formatAllLabels(context: Context, durations: IntArray): Array<String> = durations
            .map { duration -> formatDuration(context, duration) }
            .toTypedArray()

        /** Formats a duration in milliseconds using the largest whole unit that fits. */
        fun formatDuration(context: Context, duration: Int): String {
            // The largest unit that fits wins: 5,400,000 ms is at least an hour (3,600,000) but
            // under a day, so it gives hours = 1. Nonzero values under 1,000 ms give 0 seconds.
            return when {
                // Zero gets its own string instead of a "0 seconds" quantity string.
                duration == 0 -> context.getString(ResourceIds.durationZero)
                duration >= DAY_MILLIS -> {
                    // Int divided by Long yields a Long, and integer division truncates, so 2 days
                    // 23 hours shows as 2 days.
                    val days = (duration / DAY_MILLIS).toInt()
                    context.resources.getQuantityString(TextIds.durationDays, days, days)
                }
                duration >= HOUR_MILLIS -> {
                    val hours = (duration / HOUR_MILLIS).toInt()
                    context.resources.getQuantityString(TextIds.durationHours, hours, hours)
                }
                duration >= MINUTE_MILLIS -> {
                    val minutes = (duration / MINUTE_MILLIS).toInt()
                    context.resources.getQuantityString(TextIds.durationMinutes, minutes, minutes)
                }
                else -> {
                    val seconds = (duration / SECOND_MILLIS).toInt()
                    context.resources.getQuantityString(TextIds.durationSeconds, seconds, seconds)
                }
            }
        }

        /**
         * Derived from TimeUnit as Long milliseconds: 86,400,000 for a day, down to 1,000 for a
         * second.
         */
        private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)

        private val HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)

        private val MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1)

        private val SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1)
    }
}
