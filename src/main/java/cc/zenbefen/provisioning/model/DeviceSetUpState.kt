/*
 * Defines two setup states that can be stored in a Parcel: a wizard that steps through meta
 * fields, tracking an index and the current field, and a review that holds all fields with
 * optional errors keyed by int and a list of templates. Each state writes its values in a fixed
 * order, and its CREATOR must read them back in exactly that order. Both replace the data-class
 * equals and hashCode so that arrays are compared by their contents.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import cc.zenbefen.model.core.device.MetaField

sealed class DeviceSetUpState : Parcelable {
    data class MetaFieldsWizard(val metaFields: Array<MetaField>,
                                var metaFieldIndex: Int = 0, // current active
                                var currentMetaField: MetaField) : DeviceSetUpState() {

        /**
         * A data class would compare the Array field by reference, so contentEquals is used
         * instead: two wizards with equal fields in the same order, the same index and the same
         * current field are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MetaFieldsWizard

            if (!metaFields.contentEquals(other.metaFields)) return false
            if (metaFieldIndex != other.metaFieldIndex) return false
            if (currentMetaField != other.currentMetaField) return false

            return true
        }

        override fun hashCode(): Int {
            var result = metaFields.contentHashCode()
            result = 31 * result + metaFieldIndex
            result = 31 * result + currentMetaField.hashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The layout is the field count, then each field, then the index, then the current field.
         * createFromParcel depends on this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val size = metaFields.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                parcel.writeParcelable(metaFields[i], flags)
            }
            parcel.writeInt(metaFieldIndex)
            parcel.writeParcelable(currentMetaField, flags)
        }

        companion object CREATOR : Parcelable.Creator<MetaFieldsWizard> {
            override fun createFromParcel(parcel: Parcel): MetaFieldsWizard {
                // Kotlin evaluates arguments left to right, so the count, the fields, the index
                // and the current field are read in the order they were written. The !! throws if
                // a null was stored.
                return MetaFieldsWizard(Array(parcel.readInt())
                { parcel.readParcelable(MetaFieldsWizard::class.java.classLoader)!! },
                        parcel.readInt(),
                        parcel.readParcelable(MetaFieldsWizard::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<MetaFieldsWizard?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Review(val metaFields: Array<MetaField>,
                      val errors: SparseArray<String>? = null,
                      val templates: Array<MetaFieldListTemplate> = emptyArray()) : DeviceSetUpState() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Review

            if (!metaFields.contentEquals(other.metaFields)) return false
            if (errors != other.errors) return false
            if (!templates.contentEquals(other.templates)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = metaFields.contentHashCode()
            result = 31 * result + (errors?.hashCode() ?: 0)
            result = 31 * result + templates.contentHashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val size = metaFields.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                parcel.writeParcelable(metaFields[i], flags)
            }
            // A 1 or 0 flag comes before the errors, so null reads back as null while an empty
            // SparseArray reads back as empty. For example, one error at key 2 writes 1, 1, 2 and
            // then the string.
            errors?.let {
                parcel.writeInt(1)
                val sizeErrors = it.size()
                parcel.writeInt(sizeErrors)
                for (i in 0 until sizeErrors) {
                    parcel.writeInt(it.keyAt(i))
                    parcel.writeString(it.valueAt(i))
                }
            } ?: parcel.writeInt(0)

            val templateSize = templates.size
            parcel.writeInt(templateSize)
            for (i in 0 until templateSize) {
                // Templates are written through their own writeToParcel with no class name, so the
                // reader must call MetaFieldListTemplate.CREATOR directly rather than
                // readParcelable.
                templates[i].writeToParcel(parcel, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<Review> {
            override fun createFromParcel(parcel: Parcel): Review {
                return Review(Array(parcel.readInt())
                { parcel.readParcelable(Review::class.java.classLoader)!! },
                        if (parcel.readInt() == 0) null else {
                            val sizeErrors = parcel.readInt()
                            val errors = SparseArray<String>(sizeErrors)
                            for (i in 0 until sizeErrors) {
                                errors.put(parcel.readInt(), parcel.readString())
                            }
                            errors
                        }, Array(parcel.readInt()) { MetaFieldListTemplate.CREATOR.createFromParcel(parcel) })
            }

            override fun newArray(size: Int): Array<Review?> {
                return arrayOfNulls(size)
            }
        }
    }
}
