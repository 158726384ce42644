package app.template

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TemplateSpanSizeLookup(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // View types 0 and 2 take the whole row (the span count); if the layout manager is null
        // this falls back to 1. All other items take one span.
        return when(recyclerView.adapter?.getItemViewType(position)) {
            0 -> {
                (recyclerView.layoutManager as GridLayoutManager?)?.spanCount ?: 1
            }
            2 -> {
                (recyclerView.layoutManager as GridLayoutManager?)?.spanCount ?: 1
            }
            else -> 1
        }
    }
}
