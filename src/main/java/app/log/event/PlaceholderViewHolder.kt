/*
 * Wraps a progress layout in a view holder, with no binding.
 */
package app.log.event

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.ProgressBinding

class PlaceholderViewHolder(binding: ProgressBinding) : RecyclerView.ViewHolder(binding.root)
