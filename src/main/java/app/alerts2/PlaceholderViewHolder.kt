/*
 * Holds a progress layout as a list item and binds no data.
 */
package app.alerts2

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.ProgressBinding

class PlaceholderViewHolder(binding: ProgressBinding) : RecyclerView.ViewHolder(binding.root)
