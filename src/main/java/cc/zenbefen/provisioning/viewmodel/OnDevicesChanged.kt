/*
 * Sets the flag to true only when the list holds more than one entry; two devices give true, one
 * gives false.
 */
package cc.zenbefen.provisioning.viewmodel

import androidx.lifecycle.MutableLiveData

internal class OnDevicesChanged(private val liveData: MutableLiveData<Boolean>) : (List<*>) -> Unit {
    override fun invoke(it: List<*>) {
        liveData.value = it.size > 1
    }
}
