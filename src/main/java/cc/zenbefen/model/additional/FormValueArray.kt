/*
 * Sparse map from form item id to its value that records when it last changed and can be sent
 * through a Parcel. Values arrive through put, directly or from the array and parcel constructors.
 * validate drops entries that no longer fit the given form items. writeToParcel writes the count,
 * the id and value pairs, then the timestamp, and the parcel constructor reads them back in that
 * order.
 */
package cc.zenbefen.model.additional

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import cc.zenbefen.model.core.tracking.form.item.BaseFormItem
import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem
import java.time.ZonedDateTime

class FormValueArray : SparseArray<BaseFormValueItem>, Parcelable {
    private var _lastUpdate: ZonedDateTime? = null

    val lastUpdate: ZonedDateTime?
        get() = _lastUpdate

    constructor() : super()

    constructor(values: Array<BaseFormValueItem>, time: ZonedDateTime? = null) : this() {
        values.forEach { value ->
            put(value.id, value)
        }
        // Runs after the puts, so the given time, even null, replaces the timestamps they set.
        this._lastUpdate = time
    }

    constructor(parcel: Parcel) : this() {
        val size = parcel.readInt()
        for (i in 0 until size) {
            val id = parcel.readInt()
            val formValueItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                parcel.readParcelable(BaseFormValueItem::class.java.classLoader, BaseFormValueItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                parcel.readParcelable<BaseFormValueItem>(BaseFormValueItem::class.java.classLoader)
            }
            put(id, formValueItem)
        }
        // Read last, so it overwrites the time stamped by the puts above.
        _lastUpdate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readSerializable(ZonedDateTime::class.java.classLoader, ZonedDateTime::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readSerializable() as ZonedDateTime?
        }
    }

    /**
     * Removes each entry whose id has no matching item or whose value type differs from that
     * item's, and returns true if anything was removed.
     */
    fun validate(items: ArrayList<BaseFormItem>): Boolean {
        var hasWrongValues = false
        if (size() > 0) {
            var i = 0
            while (i < size()) {
                val key = keyAt(i)
                val item = items.find { it.id == key }
                if (item == null) {
                    // removeAt shifts later entries down, so i stays put to check the next one.
                    removeAt(i)
                    hasWrongValues = true
                } else if (item.type.getValueType() != valueAt(i).type) {
                    removeAt(i)
                    hasWrongValues = true
                } else {
                    i++
                }
            }
        }
        return hasWrongValues
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Field order must match the reads in the parcel constructor.
        dest.writeInt(size())
        for (i in 0 until size()) {
            val key = keyAt(i)
            val value = valueAt(i)
            dest.writeInt(key)
            dest.writeParcelable(value, flags)
        }
        dest.writeSerializable(_lastUpdate)
    }

    override fun describeContents(): Int = 0

    override fun put(key: Int, item: BaseFormValueItem?) {
        super.put(key, item)
        // Every put, including those in the constructors, stamps the current time.
        _lastUpdate = ZonedDateTime.now()
    }

    companion object CREATOR : Parcelable.Creator<FormValueArray> {
        override fun createFromParcel(parcel: Parcel): FormValueArray {
            return FormValueArray(parcel)
        }

        override fun newArray(size: Int): Array<FormValueArray?> {
            return arrayOfNulls(size)
        }
    }
}
