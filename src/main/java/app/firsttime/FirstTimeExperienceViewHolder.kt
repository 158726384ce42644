/*
 * Holds the inflated list-item binding so the adapter can reach its views.
 */
package app.firsttime

import androidx.recyclerview.widget.RecyclerView
import app.view.binding.ListItemBinding

class FirstTimeExperienceViewHolder(val binding: ListItemBinding) :
    RecyclerView.ViewHolder(binding.root)
