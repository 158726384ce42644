/*
 * A SparseArray holding at most limit entries, evicting the key least recently put when a new key
 * arrives. deviceIds tracks keys oldest first, and each override keeps it in step with the map.
 */
package cc.zenbefen.model.utils

import android.util.SparseArray
import org.apache.commons.lang3.ArrayUtils

class LimitedSparseArray<T>(
	var limit: Int = 5
) : SparseArray<T>() {
	private var deviceIds: IntArray = intArrayOf()

	override fun clear() {
		super.clear()
		deviceIds = intArrayOf()
	}

	override fun put(key: Int, value: T) {
		// Evict one tracked key once the limit is reached by a new key
		if (size() >= limit && indexOfKey(key) < 0) {
			deviceIds.firstOrNull()?.let {
				remove(it.toInt())
			}
		}
		super.put(key, value)
		// Removing the key before appending it keeps each key once and moves a re-put key to the
		// newest position.
		deviceIds = ArrayUtils.removeElement(deviceIds, key) + key
	}

	override fun remove(key: Int) {
		deviceIds = ArrayUtils.removeElement(deviceIds, key)
		super.remove(key)
	}

	override fun removeAt(index: Int) {
		deviceIds = ArrayUtils.removeElement(deviceIds, keyAt(index))
		super.removeAt(index)
	}
}
