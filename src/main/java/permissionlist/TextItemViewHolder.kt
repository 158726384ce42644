/*
 * Row holder for a plain text line, used for group titles.
 */
package permissionlist

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding7.TextItemBinding

class TextItemViewHolder(private val binding: TextItemBinding): RecyclerView.ViewHolder(binding.root) {
    fun bindText(text: String) {
        binding.root.text = text
    }
}
