package device.metafield.state

import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField

sealed class DeviceReferenceMetaFieldState {
    abstract val deviceId: Int
    abstract val metaFieldId: Int

    /**
     * Zero defaults allow a Loading state before the ids are known.
     */
    data class Loading(
        override val deviceId: Int = 0,
        override val metaFieldId: Int = 0
    ) : DeviceReferenceMetaFieldState()

    data class Loaded(
        override val deviceId: Int,
        override val metaFieldId: Int,
        val references: Array<DeviceReferenceMetaField.DeviceReference>
    ) : DeviceReferenceMetaFieldState() {

        // Equality is based on the ids and the content of the references
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Loaded

            // The ids and the reference contents must all match for states to compare equal.
            return deviceId == other.deviceId &&
                metaFieldId == other.metaFieldId &&
                references.contentEquals(other.references)
        }

        override fun hashCode(): Int {
            // The content hash keeps hashCode consistent with the content-based equals.
            return references.contentHashCode()
        }
    }
}
