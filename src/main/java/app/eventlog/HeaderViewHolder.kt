/*
 * Holds the inflated single-text binding as the adapter's header row.
 */
package app.eventlog

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.SingleTextBinding

class HeaderViewHolder(private val binding: SingleTextBinding) :
    RecyclerView.ViewHolder(
        binding.root
    )
