/*
 * Sorts widgets by tabId from highest to lowest, the same order as TabIdReverseComparator.
 */
package cc.zenbefen.constructor.viewmodel

import cc.zenbefen.model.core.widget.Widget

class TabIdReverseOrderComparator : Comparator<Widget> {
    override fun compare(o1: Widget, o2: Widget): Int {
        return compareValues(o2.tabId, o1.tabId)
    }
}
