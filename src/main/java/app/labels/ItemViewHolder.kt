/*
 * Wraps a text label binding so an adapter can reach its views.
 */
package app.labels

import androidx.recyclerview.widget.RecyclerView
import ui.binding2.TextLabelBinding

class ItemViewHolder(
    val binding: TextLabelBinding
) : RecyclerView.ViewHolder(binding.root)
