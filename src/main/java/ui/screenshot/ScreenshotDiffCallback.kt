/*
 * DiffUtil callback over two URL arrays; setLists must be called before each calculateDiff.
 * Identity and content checks are the same string equality, so a changed URL is reported as a
 * removal plus an insertion, never as a content change.
 */
package ui.screenshot

import androidx.recyclerview.widget.DiffUtil

class ScreenshotDiffCallback : DiffUtil.Callback() {

    private var oldImages: Array<String> = emptyArray()
    private var newImages: Array<String> = emptyArray()

    fun setLists(oldItems: Array<String>, newItems: Array<String>) {
        this.oldImages = oldItems
        this.newImages = newItems
    }

    override fun getOldListSize(): Int {
        return oldImages.size
    }

    override fun getNewListSize(): Int {
        return newImages.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return compareUrls(oldImages[oldItemPosition], newImages[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return compareUrls(oldImages[oldItemPosition], newImages[newItemPosition])
    }

    private fun compareUrls(url1: String, url2: String): Boolean {
        return url1 == url2
    }
}
