/*
 * Returns the first value in HashMap iteration order, or null when empty.
 */
package cc.zenbefen.model.core.device

data class DeviceLocationDataStreamRawData(
    val rawData: HashMap<Int, LocationDataStreamRawData>
) {
    fun firstDataStreamRawData(): LocationDataStreamRawData? {
        return rawData.entries.firstOrNull()?.value
    }
}
