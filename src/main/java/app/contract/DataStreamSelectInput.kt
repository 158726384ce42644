/*
 * Input for the data stream selection screen: product, caller tag, allowed data types, and
 * optionally stream ids to hide, a preselected id, a blueprint flag and a template id. equals,
 * hashCode and toString are written by hand because data class defaults compare and print arrays
 * by identity. With them, two inputs whose arrays hold the same contents are equal.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataType
import java.util.Arrays

data class DataStreamSelectInput(
    val productId: Int,
    val tag: Int,
    val dataTypes: Array<DataType>,
    val dataStreamIdsToHide: IntArray? = null,
    val dataStreamIdSel: Int? = null,
    val blueprint: Boolean = false,
    val templateId: Long? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DataStreamSelectInput

        if (productId != other.productId) return false
        if (tag != other.tag) return false
        if (!Arrays.equals(dataTypes, other.dataTypes)) return false
        // Both null counts as equal, exactly one null as unequal, and otherwise the arrays are
        // compared element by element.
        if (dataStreamIdsToHide != null) {
            if (other.dataStreamIdsToHide == null) return false
            if (!Arrays.equals(dataStreamIdsToHide, other.dataStreamIdsToHide)) return false
        } else if (other.dataStreamIdsToHide != null) return false
        if (dataStreamIdSel != other.dataStreamIdSel) return false
        if (blueprint != other.blueprint) return false
        if (templateId != other.templateId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productId
        result = 31 * result + tag
        result = 31 * result + Arrays.hashCode(dataTypes)
        // A null array adds 0, as does a null dataStreamIdSel, so a null id and id 0 hash alike;
        // equals still tells them apart.
        result = 31 * result + (dataStreamIdsToHide?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (dataStreamIdSel ?: 0)
        result = 31 * result + blueprint.hashCode()
        result = 31 * result + (templateId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Arrays.toString prints "null" for a missing dataStreamIdsToHide.
        return "DataStreamSelectDTO(productId=$productId, tag=$tag, dataTypes=${Arrays.toString(dataTypes)}" +
            ", dataStreamIdsToHide=${Arrays.toString(dataStreamIdsToHide)}, dataStreamIdSel=$dataStreamIdSel" +
            ", blueprint=$blueprint, templateId=$templateId)"
    }
}
