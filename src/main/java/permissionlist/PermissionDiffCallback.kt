/*
 * Compares two position-keyed string snapshots so that DiffUtil can turn a permission list rebuild
 * into row updates.
 */
package permissionlist

import android.util.SparseArray
import androidx.recyclerview.widget.DiffUtil

internal class PermissionDiffCallback : DiffUtil.Callback() {
    val oldItems = SparseArray<String>()
    val newItems = SparseArray<String>()

    override fun getOldListSize() = oldItems.size()

    override fun getNewListSize() = newItems.size()

    /**
     * Rows match only on equal text, so rows with the same text count as the same item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * Since identity is the text itself, equal items always have equal contents.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
