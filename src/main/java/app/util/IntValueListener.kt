/*
 * Passes a ready-made id straight to onItemDismissListener, with no view tag lookup.
 */
package app.util

internal class IntValueListener(private val adapter: ZenbefenListAdapter) :
    Function1<Int, Unit> {
    override fun invoke(tagId: Int) {
        adapter.onItemDismissListener?.invoke(tagId)
    }
}
