/*
 * Models the stages of a device profiling flow as a sealed set of Parcelable states, so a state
 * can be put in a Bundle or an Intent and restored as the same kind. Error, Loading and the three
 * Complete outcomes are singletons. Each writes one marker int and hands back its own object on
 * read. Review and Wizard carry data and write their fields in a fixed order that their private
 * Parcel constructors read back in exactly that order, so any field change must touch both sides.
 * isBackEnabled lets callers ask each state whether a step back is allowed.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.device.MetaField

/**
 * Sealed, so a when over a state can be exhaustive across Error, Loading, Review, Wizard and the
 * Complete subtypes.
 */
sealed class ProfilingState : Parcelable {

    /**
     * Back navigation is refused by default; only Review and Wizard override this.
     */
    open fun isBackEnabled(): Boolean {
        return false
    }

    /**
     * Declared as an object, so every Error is the same instance and can be compared by identity.
     */
    object Error : ProfilingState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Error> = Creator()

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes a single placeholder int; the Creator reads it back so the parcel position stays
         * in step with whatever was written after this state.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @Suppress("UNCHECKED_CAST")
        class Creator : Parcelable.Creator<Error> {
            override fun createFromParcel(parcel: Parcel): Error {
                // Consumes the marker written by writeToParcel; skipping this read would shift
                // every later read from the same parcel by one int.
                parcel.readInt()
                return Error
            }

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Loading : ProfilingState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Loading> = Creator()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @Suppress("UNCHECKED_CAST")
        class Creator : Parcelable.Creator<Loading> {
            override fun createFromParcel(parcel: Parcel): Loading {
                parcel.readInt()
                return Loading
            }

            override fun newArray(size: Int): Array<Loading?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the collected meta fields with their validation states for the user to check;
     * templates is optional and wizardAvailable decides whether back is allowed.
     */
    data class Review(
        val deviceImage : String?,
        val deviceIconName : String?,
        val metaFields : Array<MetaField>,
        val states : Array<MetaFieldValidation>,
        val templates: Array<MetaFieldListTemplate>? = null,
        val wizardAvailable: Boolean = false
    ) : ProfilingState() {

        /**
         * Back is allowed only when a wizard can be returned to, as flagged by wizardAvailable.
         */
        override fun isBackEnabled(): Boolean {
            return wizardAvailable
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Written by hand because the generated data class equals compares arrays by reference;
         * here metaFields, states and templates are compared element by element.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Review

            if (deviceImage != other.deviceImage) return false
            if (deviceIconName != other.deviceIconName) return false
            if (!metaFields.contentEquals(other.metaFields)) return false
            if (!states.contentEquals(other.states)) return false
            // Two null template arrays count as equal, while one null and one non-null do not.
            if (templates != null) {
                if (other.templates == null) return false
                if (!templates.contentEquals(other.templates)) return false
            } else if (other.templates != null) return false
            if (wizardAvailable != other.wizardAvailable) return false

            return true
        }

        /**
         * Uses contentHashCode for the arrays so two Reviews that are equal under equals also get
         * equal hashes; a null template array contributes 0.
         */
        override fun hashCode(): Int {
            var result = deviceImage?.hashCode() ?: 0
            result = 31 * result + (deviceIconName?.hashCode() ?: 0)
            result = 31 * result + metaFields.contentHashCode()
            result = 31 * result + states.contentHashCode()
            result = 31 * result + (templates?.contentHashCode() ?: 0)
            result = 31 * result + wizardAvailable.hashCode()
            return result
        }

        /**
         * Reads in the exact order writeToParcel writes: image, icon name, meta field count and
         * items, validation count and items, template flag with optional count and items, then the
         * wizard flag.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            Array(parcel.readInt()) {
                // The non-null assertion makes a null element in the parcel throw here rather than
                // build an array holding a null.
                parcel.readParcelable<MetaField>(Review::class.java.classLoader)!!
            },
            Array(parcel.readInt()) {
                parcel.readParcelable<MetaFieldValidation>(Review::class.java.classLoader)!!
            },
            if (parcel.readInt() == 0) null else {
                Array(parcel.readInt()) {
                    // Templates are written without a class name, so they are read straight
                    // through MetaFieldListTemplate.CREATOR instead of readParcelable.
                    MetaFieldListTemplate.CREATOR.createFromParcel(parcel)
                }
            },
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deviceImage)
            parcel.writeString(deviceIconName)
            parcel.writeInt(metaFields.size)
            for (value in metaFields) {
                parcel.writeParcelable(value, flags)
            }
            parcel.writeInt(states.size)
            for (value in states) {
                parcel.writeParcelable(value, flags)
            }
            // The presence flag tells a null array apart from an empty one: null writes just 0,
            // while an empty array writes 1 and then a size of 0.
            if (templates == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(templates.size)
                for (value in templates) {
                    value.writeToParcel(parcel, flags)
                }
            }
            // The boolean is stored as an int, and the reader treats any non-zero value as true.
            parcel.writeInt(if (wizardAvailable) 1 else 0)
        }

        class Creator : Parcelable.Creator<Review> {
            override fun createFromParcel(parcel: Parcel): Review {
                return Review(parcel)
            }

            override fun newArray(size: Int): Array<Review?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Review> = Creator()
        }
    }

    /**
     * Steps through metaFields one at a time; currentMetaField defaults to the entry at
     * currentIndex, so creating a Wizard with an empty metaFields and no explicit field throws on
     * that index lookup.
     */
    data class Wizard(
        val metaFields: Array<MetaField>,
        val currentIndex : Int = 0,
        val currentMetaField : MetaField = metaFields[currentIndex]
    ) : ProfilingState() {

        /**
         * Back is possible from every field but the first: currentIndex 0 gives false,
         * currentIndex 2 gives true.
         */
        override fun isBackEnabled(): Boolean {
            return currentIndex > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Compares metaFields by content and also compares currentMetaField, since it can be
         * passed in and need not be the entry at currentIndex.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Wizard

            if (!metaFields.contentEquals(other.metaFields)) return false
            if (currentMetaField != other.currentMetaField) return false
            if (currentIndex != other.currentIndex) return false

            return true
        }

        override fun hashCode(): Int {
            var result = metaFields.contentHashCode()
            result = 31 * result + currentMetaField.hashCode()
            result = 31 * result + currentIndex
            return result
        }

        /**
         * Reads the count and fields, then the index, then the stored current field, matching
         * writeToParcel; because the current field is passed explicitly, the default lookup in
         * metaFields is not run.
         */
        private constructor(parcel: Parcel) : this(
            Array(parcel.readInt()) {
                parcel.readParcelable<MetaField>(Wizard::class.java.classLoader)!!
            },
            parcel.readInt(),
            parcel.readParcelable<MetaField>(Wizard::class.java.classLoader)!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(metaFields.size)
            for (value in metaFields) {
                parcel.writeParcelable(value, flags)
            }
            parcel.writeInt(currentIndex)
            // currentMetaField is written on its own after the index and is not recovered from
            // metaFields on read.
            parcel.writeParcelable(currentMetaField, flags)
        }

        class Creator : Parcelable.Creator<Wizard> {
            override fun createFromParcel(parcel: Parcel): Wizard {
                return Wizard(parcel)
            }

            override fun newArray(size: Int): Array<Wizard?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Wizard> = Creator()
        }
    }

    /**
     * Groups the end-of-flow outcomes so callers can test for any finished state with a single is
     * Complete check.
     */
    sealed class Complete() : ProfilingState() {
        object AddNewDevice : Complete() {
            @JvmField
            val CREATOR: Parcelable.Creator<AddNewDevice> = Creator()

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Same single-marker format as the other singleton states.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @Suppress("UNCHECKED_CAST")
            class Creator : Parcelable.Creator<AddNewDevice> {
                override fun createFromParcel(parcel: Parcel): AddNewDevice {
                    parcel.readInt()
                    return AddNewDevice
                }

                override fun newArray(size: Int): Array<AddNewDevice?> {
                    return arrayOfNulls(size)
                }
            }
        }

        object AddNewDeviceWithThisProfile : Complete() {
            @JvmField
            val CREATOR: Parcelable.Creator<AddNewDeviceWithThisProfile> = Creator()

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @Suppress("UNCHECKED_CAST")
            class Creator : Parcelable.Creator<AddNewDeviceWithThisProfile> {
                override fun createFromParcel(parcel: Parcel): AddNewDeviceWithThisProfile {
                    parcel.readInt()
                    return AddNewDeviceWithThisProfile
                }

                override fun newArray(size: Int): Array<AddNewDeviceWithThisProfile?> {
                    return arrayOfNulls(size)
                }
            }

        }

        object Success : Complete() {
            @JvmField
            val CREATOR: Parcelable.Creator<Success> = Creator()

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @Suppress("UNCHECKED_CAST")
            class Creator : Parcelable.Creator<Success> {
                override fun createFromParcel(parcel: Parcel): Success {
                    parcel.readInt()
                    return Success
                }

                override fun newArray(size: Int): Array<Success?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
