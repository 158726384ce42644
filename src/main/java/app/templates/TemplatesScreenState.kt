/*
 * Models the states of the templates screen: loading, an error with an optional message, the
 * loaded data, and a create-product state. Every state is Parcelable through @Parcelize, so it can
 * be written to a Parcel. Loaded carries the template arrays and the feature flags the screen
 * reads.
 */
package app.templates

import android.os.Parcelable
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import kotlinx.parcelize.Parcelize

sealed class TemplatesScreenState : Parcelable {
    @Parcelize
    data object Loading : TemplatesScreenState()

    @Parcelize
    data class Error(private val message: String?) : TemplatesScreenState()

    @Parcelize
    data class Loaded(
        val templates: Array<TileTemplate>,
        val sortType: SortType,
        val groupsSupported: Boolean,
        val groupTemplates: Array<GroupTemplate>?,
        val blueprints: Array<TileTemplate>?,
        val exploreBlueprintsSupported: Boolean,
        val updateAppsSupported: Boolean,
        val updateAppRequired: Boolean
    ) : TemplatesScreenState() {
        /**
         * A data class's generated equals compares arrays by reference, so this override uses
         * contentEquals to make two Loaded states with equal elements equal; the javaClass check
         * rejects null and other types.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Loaded

            if (!templates.contentEquals(other.templates)) return false
            if (sortType != other.sortType) return false
            if (groupsSupported != other.groupsSupported) return false
            // Optional arrays match when both are null or both hold equal contents; if one is null
            // and the other is not, equals returns false.
            if (groupTemplates != null) {
                if (other.groupTemplates == null) return false
                if (!groupTemplates.contentEquals(other.groupTemplates)) return false
            } else if (other.groupTemplates != null) return false
            if (blueprints != null) {
                if (other.blueprints == null) return false
                if (!blueprints.contentEquals(other.blueprints)) return false
            } else if (other.blueprints != null) return false
            if (exploreBlueprintsSupported != other.exploreBlueprintsSupported) return false
            if (updateAppsSupported != other.updateAppsSupported) return false
            if (updateAppRequired != other.updateAppRequired) return false

            return true
        }

        /**
         * Uses contentHashCode to stay consistent with equals; a null groupTemplates or blueprints
         * adds 0 before the next multiply by 31.
         */
        override fun hashCode(): Int {
            var result = templates.contentHashCode()
            result = 31 * result + sortType.hashCode()
            result = 31 * result + groupsSupported.hashCode()
            result = 31 * result + (groupTemplates?.contentHashCode() ?: 0)
            result = 31 * result + (blueprints?.contentHashCode() ?: 0)
            result = 31 * result + exploreBlueprintsSupported.hashCode()
            result = 31 * result + updateAppsSupported.hashCode()
            result = 31 * result + updateAppRequired.hashCode()
            return result
        }
    }

    @Parcelize
    data object CreateProduct : TemplatesScreenState()
}
