/*
 * Edits the SunTimeTrigger held in the activity-scoped AutomationViewModel through a four-row
 * list: sun time, an all-days switch, a weekday multi-toggle and a place. Taps on the sun time and
 * place rows are forwarded to the host activity when it implements OnSunTimeTriggerListener, while
 * the switch and the day toggles write days straight into the trigger. onViewCreated fills the
 * rows once from the current trigger, then observes the view model for type, time and coordinate
 * changes. Coordinates are turned into a place name through geocoder, which is initialized in
 * onViewCreated, cancelled in onPause and released in onDestroyView.
 */
package app.automation.suntime

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import app.automation.state.SunTimeItem
import app.binding4.ListAppBarAltBinding
import app.geocode.PlaceSearch
import app.geocode.PlaceType
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.resources5.WeekdayFormatter
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import app.util2.isNullOrEmptyIntArray
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.additional.Address
import cc.zenbefen.model.core.automation.trigger.BaseTimeTrigger
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.list.startIcon
import app.automation.timetrigger.setItemValues
import app.automation.timetrigger.setOnListItemMultiToggleChangedListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import org.apache.commons.lang3.ArrayUtils
import w2.ViewIds

open class SunTimeTriggerFragment : Fragment() {

    protected val viewModel: AutomationViewModel by activityViewModels()

    /**
     * Must be assigned before onViewCreated runs, because both onViewCreated and onDestroyView use
     * it without a check.
     */
    lateinit var geocoder: PlaceSearch
    private var binding: ListAppBarAltBinding? = null
    /**
     * Working copy of the selected weekdays, kept apart from the trigger, which only ever receives
     * clones of it, so it can still hold a day the trigger no longer has.
     */
    private var days: IntArray = BaseTimeTrigger.RUN_ONCE

    /**
     * A null trigger gives null, but a non-null trigger of another type makes this cast throw
     * ClassCastException.
     */
    protected val sunTimeTrigger: SunTimeTrigger?
        get() = viewModel.trigger.value as SunTimeTrigger?

    protected open fun onAppBarCreated(appBar: CollapsingSimpleAppBarLayout) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentBinding = ListAppBarAltBinding.inflate(inflater, container, false).also {
            // Kept in a field so the update helpers can reach the adapter; they all go through
            // binding?, so after onDestroyView they do nothing.
            binding = it
        }

        fragmentBinding.root.setAppBarInsetsListenerFlagged(fragmentBinding.appBar, fragmentBinding.recyclerView)
        fragmentBinding.root.addOnLayoutChangeListener(GridSpanLayoutListener(fragmentBinding.recyclerView))

        fragmentBinding.appBar.let {
            // Runs before setTitle, so a title set by a subclass in this hook is replaced.
            onAppBarCreated(it)
            it.setTitle(ResourceIds.sun_time_trigger_title)
        }

        val recyclerView = fragmentBinding.recyclerView
        val adapter = ZenbefenListAdapter().also {
            it.updateItems(items)
            it.setOnListItemClickListener(ViewIds.ROW_SUNSET) { notifySunsetClicked() }
            // The place row is routed through notifySunriseClicked, which asks the activity to
            // pick a location.
            it.setOnListItemClickListener(ViewIds.ROW_PLACE) { notifySunriseClicked() }
            it.setOnCheckedChangedListener(ViewIds.ROW_ALL_DAYS) { _, isChecked ->
                setAllDaysState(isChecked)
                // Switching on writes RUN_ONCE to the trigger but leaves the local days untouched,
                // so switching off again restores the previous selection; if there is none, the
                // full week order is used.
                if (isChecked) {
                    sunTimeTrigger?.days = BaseTimeTrigger.RUN_ONCE
                } else {
                    if (days.isEmpty()) {
                        days = WeekdayFormatter.getWeekOrder()
                    }
                    sunTimeTrigger?.days = ArrayUtils.clone(days)
                    updateDays(days)
                }
            }
            // Toggles run only while a trigger exists; the flag on the next line is read before
            // the change so transitions between empty and non-empty can be detected.
            it.setOnListItemMultiToggleChangedListener(ViewIds.DAYS_ROW) { which, isChecked ->
                sunTimeTrigger?.let { trigger ->
                    val isEmpty = days.isNullOrEmptyIntArray()
                    days = if (isChecked) {
                        ArrayUtils.add(days, which)!!
                    } else ArrayUtils.removeElement(days, which)!!
                    trigger.days = ArrayUtils.clone(days)
                    updateDaysLabel(days)
                    // Example: days is [3] and day 3 is unchecked, so days becomes empty, the
                    // trigger gets an empty array, the title is cleared, the switch turns on and
                    // days goes back to [3] locally.
                    if (!isEmpty && days.isNullOrEmptyIntArray()) {
                        setAllDaysState(true)
                        // Remember the last removed day so turning the switch off restores it
                        days = days + which
                    } else if (isEmpty && days.isNotEmpty()) {
                        // The reverse case: checking a day while days was empty turns the switch
                        // off.
                        setAllDaysState(false)
                    }
                }
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpacingItemDecoration())
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        return fragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared before the binding is dropped so the app bar and adapter stop
        // referring to this fragment's lambdas.
        binding?.let {
            val appBar = it.appBar
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            (it.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
        // Paired with initialize in onViewCreated, so each view recreation initializes and
        // releases once.
        geocoder.release()
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending lookup so its callbacks do not update the place row while the fragment
        // is paused.
        geocoder.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        geocoder.initialize(requireContext())
        sunTimeTrigger?.let { trigger ->
            updateTypeAndTime(SunTimeItem(trigger.type, trigger.time))
            updateCoordinates(trigger.latitude, trigger.longitude)
            setAllDaysState(trigger.days.isNullOrEmptyIntArray())
            updateDays(trigger.days)
            // Cloned so later toggles do not change the trigger's own array; null days fall back
            // to RUN_ONCE.
            days = ArrayUtils.clone(trigger.days) ?: BaseTimeTrigger.RUN_ONCE
        }
        // Later trigger updates (a sun time or place picked over this step, which stays under the
        // list) refresh type, time and coordinates. The days are pushed to the list once, above.
        viewModel.trigger.observe(viewLifecycleOwner) { baseTrigger ->
            (baseTrigger as? SunTimeTrigger)?.let { trigger ->
                updateTypeAndTime(SunTimeItem(trigger.type, trigger.time))
                updateCoordinates(trigger.latitude, trigger.longitude)
            }
        }
    }

    private fun notifySunriseClicked() {
        (activity as? OnSunTimeTriggerListener)?.onSelectLocationClicked()
    }

    private fun notifySunsetClicked() {
        (activity as? OnSunTimeTriggerListener)?.onSelectSunTimeClicked()
    }

    private fun updateCoordinates(lat: Float?, lng: Float?) {
        if (lat != null && lng != null) {
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.setItemSubtitle(
                ViewIds.ROW_PLACE,
                getString(ResourceIds.location_found),
            )
            requestGeocode(lat, lng)
        } else {
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.setItemSubtitle(ViewIds.ROW_PLACE, null)
        }
    }

    private fun requestGeocode(lat: Float, lng: Float) {
        // The success callback passes the addresses on; the other two callbacks both fall back to
        // the coordinates hint.
        geocoder.searchNear(
            requireContext(),
            lat.toDouble(),
            lng.toDouble(),
            null,
            arrayOf(PlaceType.ADDRESS, PlaceType.PLACE, PlaceType.POI, PlaceType.LOCALITY, PlaceType.PLACE),
            { addresses ->
                updateAddresses(addresses)
            },
            {
                showNoLocationHint()
            },
            {
                showNoLocationHint()
            },
        )
    }

    private fun showNoLocationHint() {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.setItemSubtitle(
            ViewIds.ROW_PLACE,
            getString(ResourceIds.coordinates_hint_text),
        )
    }

    private fun updateAddresses(addresses: Array<Address>) {
        // Prefers the first non-empty city, then the first non-empty text; for example, addresses
        // with city "" and text "A", then city "B", give "B".
        val address = addresses.firstOrNull { !TextUtils.isEmpty(it.getCity()) }?.getCity()
            ?: addresses.firstOrNull { !TextUtils.isEmpty(it.getText()) }?.getText()

        // An empty array, or one with no usable city or text, shows the hint instead.
        if (address != null) {
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.setItemSubtitle(
                ViewIds.ROW_PLACE,
                getString(ResourceIds.address_format, address),
            )
        } else {
            showNoLocationHint()
        }
    }

    /**
     * Sets both the toggles and the title, for the first fill and when the switch turns off.
     */
    private fun updateDays(days: IntArray?) {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.let {
            it.setItemValues(ViewIds.DAYS_ROW, days)
            // Null or empty days clear the title instead of describing them.
            val daysText = if (!days.isNullOrEmptyIntArray()) WeekdayFormatter.describeDaysUnderlined(days, requireContext(), false) else null
            it.setItemTitle(ViewIds.DAYS_ROW, daysText)
        }
    }

    /**
     * Changes only the title, because during a toggle the multi-toggle row already shows the new
     * state.
     */
    private fun updateDaysLabel(days: IntArray?) {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.let {
            val daysText = if (!days.isNullOrEmptyIntArray()) WeekdayFormatter.describeDaysUnderlined(days, requireContext(), false) else null
            it.setItemTitle(ViewIds.DAYS_ROW, daysText)
        }
    }

    /**
     * Only the subtitle of the sun time row changes; its text comes from SunTimeItem.formatTime.
     */
    private fun updateTypeAndTime(sunTimeItem: SunTimeItem) {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.setItemSubtitle(
            ViewIds.ROW_SUNSET,
            sunTimeItem.formatTime(resources),
        )
    }

    /**
     * Keeps the two rows opposed: the switch's checked state and the day row's checked-by-value
     * flag always get opposite values.
     */
    private fun setAllDaysState(isAllDays: Boolean) {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.let {
            it.setItemChecked(ViewIds.ROW_ALL_DAYS, isAllDays)
            it.setItemCheckedByValue(ViewIds.DAYS_ROW, !isAllDays)
        }
    }

    private companion object {

        /**
         * Held in the companion and shared by every instance; array order is the list order, and
         * the ids match the listeners set in onCreateView.
         */
        private val items = arrayOf<ListItem>(
            ListItem.FullBlockListItem(
                ViewIds.ROW_SUNSET,
                startIconResId = ResourceIds.icon_sun_time,
                titleResId = ResourceIds.sun_time,
                endIconResId = startIcon,
                maxLines = 1,
            ),

            ListItem.SwitchListItem(ViewIds.ROW_ALL_DAYS, titleResId = ResourceIds.all_days),

            ListItem.MultiToggleListItem(
                ViewIds.DAYS_ROW,
                labelIconResId = ResourceIds.icon_days,
                labelResId = ResourceIds.days,
                iconIds = WeekdayFormatter.getWeekOrderIds(),
                ids = WeekdayFormatter.getWeekOrder(),
            ),

            ListItem.FullBlockListItem(
                ViewIds.ROW_PLACE,
                startIconResId = ResourceIds.icon_location,
                titleResId = ResourceIds.location,
                labelResId = ResourceIds.location_hint,
                subtitleResId = ResourceIds.location_subtitle,
                endIconResId = startIcon,
                maxLines = 1,
            ),
        )
    }
}
