/*
 * Models the stages of showing a widget list: Loading with an optional title, Error with a
 * message, and Loaded or Empty once a TemplateItem and its data streams are known. Loaded and
 * Empty hold arrays, so they are plain classes with hand-written equals, hashCode and toString
 * that work on array contents.
 */
package app.templates

import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.datastream.WidgetDataStream

sealed class WidgetListState {
    data class Loading(val title: String? = null) : WidgetListState()
    data class Error(val message: String?, val title: String?) : WidgetListState()
    /**
     * A data class would compare dataStreams by array reference, so equal streams in two different
     * arrays would look unequal; contentEquals and contentHashCode go element by element instead.
     */
    class Loaded(
        val widgetList: WidgetList, val dataStreams: Array<WidgetDataStream>, val data: TemplateItem
    ) : WidgetListState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Rejects null and any other class, subclasses included, before the cast below.
            if (javaClass != other?.javaClass) return false
            other as Loaded
            if (widgetList != other.widgetList) return false
            if (!dataStreams.contentEquals(other.dataStreams)) return false
            if (data != other.data) return false
            return true
        }

        override fun hashCode(): Int {
            var result = widgetList.hashCode()
            result = 31 * result + dataStreams.contentHashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String {
            return "Loaded(widgetList=$widgetList, dataStreams=${dataStreams.contentToString()}, data=$data)"
        }
    }

    class Empty(val data: TemplateItem, val dataStreams: Array<WidgetDataStream>) :
        WidgetListState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Empty
            if (data != other.data) return false
            return dataStreams.contentEquals(other.dataStreams)
        }

        override fun hashCode(): Int {
            var result = data.hashCode()
            result = 31 * result + dataStreams.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "Empty(data=$data, dataStreams=${dataStreams.contentToString()})"
        }
    }
}
