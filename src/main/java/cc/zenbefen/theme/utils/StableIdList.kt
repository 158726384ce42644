/*
 * Keeps one int id per list position and hands out negative ids from a falling counter, so one
 * instance never issues the same id twice. Ids are regenerated wholesale on a size change, and
 * callers look positions up by id through indexOf, removeId and swapIds.
 */
package cc.zenbefen.theme.utils

import org.apache.commons.lang3.ArrayUtils

internal class StableIdList {
    private var ids = intArrayOf()
    /**
     * Pre-decremented before each use, so the first id issued is -2; clear does not reset it.
     */
    private var nextTempId = -1

    // Appends a fresh temporary id.
    fun removeLast() {
        ids += --nextTempId
    }

    fun clear() {
        ids = intArrayOf()
    }

    fun getIdAt(position: Int): Int = ids[position]

    fun copyIds(): IntArray = ids.copyOf()

    fun indexOfId(id: Int): Int = ids.indexOf(id)

    fun resize(list: ArrayList<*>) {
        if (ids.size == list.size) return
        // Any size mismatch replaces every id, so 3 ids and a 4-item list give four new ids rather
        // than three kept plus one.
        ids = IntArray(list.size) { --nextTempId }
    }

    fun resize(list: Array<*>) {
        if (ids.size == list.size) return
        ids = IntArray(list.size) { --nextTempId }
    }

    /**
     * Returns the index the id had, or -1 when it is absent and the array is left unchanged.
     */
    fun removeId(id: Int): Int {
        val index = ids.indexOf(id)
        if (index >= 0) {
            ids = ArrayUtils.remove(ids, index)
        }

        return index
    }

    fun swapIds(fromId: Int, toId: Int) {
        ArrayUtils.swap(ids, ids.indexOf(fromId), ids.indexOf(toId))
    }
}
