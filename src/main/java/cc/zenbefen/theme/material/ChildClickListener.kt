package cc.zenbefen.theme.material

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A click listener is put on each attached child and forwarded with the child's adapter position.
 */
class ChildClickListener(
    private val recyclerView: RecyclerView,
    private val firstCallback: Function2<Int, View, Unit>?,
    private val secondCallback: Function2<Int, View, Unit>?
) : RecyclerView.OnChildAttachStateChangeListener {
    /**
     * This clears both listeners, although onChildViewAttachedToWindow installs only the click listener.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener { handleChildClick(it) }
    }

    // Reports clicks on children that are bound to an adapter position.
    private fun handleChildClick(view: View?) {
        if (view != null) {
            val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
            if (childAdapterPosition >= 0) {
                // Both callbacks are optional. When both are set, they receive the same position,
                // first then second.
                firstCallback?.invoke(childAdapterPosition, view)
                secondCallback?.invoke(childAdapterPosition, view)
            }
        }
    }
}
