package cc.zenbefen.constructor.viewmodel

import cc.zenbefen.model.core.widget.Widget

class YComparator : Comparator<Widget> {
    override fun compare(o1: Widget, o2: Widget): Int {
        // Sorts by ascending y, so the smallest y comes first.
        return compareValues(o1.y, o2.y)
    }
}
