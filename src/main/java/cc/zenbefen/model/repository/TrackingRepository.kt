/*
 * Caches tours and orders by organization, device and tour, and form values by order and device
 * pair. It also tracks one active tour, which is a tour that is in progress and not ended. Storing
 * tours recomputes the active tour from the passed array only. updateTour replaces a tour by id
 * everywhere tours are held and then sets or drops the active tour.
 */
package cc.zenbefen.model.repository

import android.util.SparseArray
import androidx.core.util.forEach
import cc.zenbefen.model.core.tracking.Order
import cc.zenbefen.model.core.tracking.Tour
import cc.zenbefen.model.core.tracking.enums.TourStatus
import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem

class TrackingRepository {

    val organizationTours by lazy { arrayListOf<Tour>() }
    val organizationOrders by lazy { arrayListOf<Order>() }

    val deviceTours by lazy { SparseArray<Array<Tour>>() }
    val deviceOrders by lazy { SparseArray<Array<Order>>() }
    val tourOrders by lazy { SparseArray<Array<Order>>() }

    /**
     * Created on the first put; before that, getFormValues returns null.
     */
    private var formValues: MutableMap<FormValueKey, Array<BaseFormValueItem>>? = null

    private var activeTour : Tour? = null

    fun getActiveTour() = activeTour

    fun clear() {
        organizationTours.clear()
        organizationOrders.clear()
        deviceTours.clear()
        deviceOrders.clear()
        tourOrders.clear()
        formValues?.clear()
        activeTour = null
    }

    fun getFormValues(orderId: Long, deviceId: Long) = formValues?.get(FormValueKey(orderId, deviceId))

    fun putDeviceTours(id: Int, arrayOfTours: Array<Tour>) {
        deviceTours.put(id, arrayOfTours)
        // The active tour becomes null if this array has no active tour, even if one was set from
        // other tours.
        activeTour = arrayOfTours.firstOrNull(::isActiveTour)
    }

    fun putFormValues(orderId: Long, deviceId: Long, values: Array<BaseFormValueItem>) {
        if (formValues == null) {
            formValues = mutableMapOf(FormValueKey(orderId, deviceId) to values)
        } else {
            formValues!![FormValueKey(orderId, deviceId)] = values
        }
    }

    fun putOrganizationTours(arrayOfTours: Array<Tour>) {
        // Appends without removing earlier tours or duplicates.
        organizationTours.addAll(arrayOfTours)
        activeTour = arrayOfTours.firstOrNull(::isActiveTour)
    }

    fun setActiveTour(activeTour: Tour?) {
        this.activeTour = activeTour
    }

    fun updateTour(tour: Tour) {
        val tourId = tour.id
        val organizationToursIndex = organizationTours.indexOfFirst { it.id == tourId }
        if (organizationToursIndex >= 0) {
            organizationTours[organizationToursIndex] = tour
        }

        // Device arrays are changed in place, so anyone holding these arrays sees the new tour;
        // orders are not touched.
        deviceTours.forEach { _, tours ->
            val deviceToursIndex = tours?.indexOfFirst { it.id == tourId } ?: -1
            if (tours != null && deviceToursIndex >= 0) {
                tours[deviceToursIndex] = tour
            }
        }

        // For example, if tour 7 is the active tour and arrives finished, activeTour becomes null;
        // any other inactive tour leaves activeTour unchanged.
        if (isActiveTour(tour)) {
            // new active tour
            activeTour = tour
        } else {
            if (activeTour?.id == tourId) {
                // is active tour, but is not in progress anymore
                activeTour = null
            }
        }
    }

    companion object {
        private fun isActiveTour(tour: Tour) = tour.status == TourStatus.IN_PROGRESS && !tour.isEnded
    }
}
