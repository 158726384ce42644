/*
 * Describes each stage the dashboard screen can be in: loading, loaded with widgets and their data
 * streams, empty, or failed with an optional message. Every state carries the developer mode flag,
 * so the flag survives moves between stages. The loaded and empty states also hold the shown
 * DashboardItem and an optional header.
 */
package dashboard

import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.widget.header.Header

sealed class DashboardState {

    data class LoadingState(val developerModeOn: Boolean) : DashboardState() {
        override fun toString(): String {
            return "Loading(developerModeOn=$developerModeOn)"
        }
    }

    data class LoadedState(
        val widgetList: WidgetList,
        val dataStreams: Array<WidgetDataStream>,
        val data: DashboardItem,
        val developerModeOn: Boolean = false,
        val header: Header? = null
    ) : DashboardState() {

        // Data streams are compared by content, not by array identity
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as LoadedState
            if (widgetList != other.widgetList) return false
            // An array's own equals checks identity only, so two states built from separate but
            // equal stream arrays would differ without contentEquals.
            if (!dataStreams.contentEquals(other.dataStreams)) return false
            if (data != other.data) return false
            if (developerModeOn != other.developerModeOn) return false
            if (header != other.header) return false
            return true
        }

        /**
         * Mirrors equals so equal states hash alike: the stream array uses contentHashCode, and a
         * null header counts as 0.
         */
        override fun hashCode(): Int {
            var result = widgetList.hashCode()
            result = 31 * result + dataStreams.contentHashCode()
            result = 31 * result + data.hashCode()
            result = 31 * result + developerModeOn.hashCode()
            result = 31 * result + (header?.hashCode() ?: 0)
            return result
        }

        // Widget list and data streams are left out of the text form
        override fun toString(): String {
            return "Loaded(data=$data, developerModeOn=$developerModeOn, header=$header)"
        }
    }

    data class EmptyState(
        val data: DashboardItem,
        val developerModeOn: Boolean = false,
        val header: Header? = null
    ) : DashboardState() {
        override fun toString(): String {
            return "Empty(data=$data, developerModeOn=$developerModeOn, header=$header)"
        }
    }

    /**
     * message may be null, and then the text form shows the word null.
     */
    data class ErrorState(val message: String?, val developerModeOn: Boolean) : DashboardState() {
        override fun toString(): String {
            return "Error(message=$message, developerModeOn=$developerModeOn)"
        }
    }

}
