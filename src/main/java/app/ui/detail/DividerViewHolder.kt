/*
 * Holds the inflated divider view; the adapter never binds data to it.
 */
package app.ui.detail

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding4.PlainViewBinding

class DividerViewHolder(binding: PlainViewBinding) : RecyclerView.ViewHolder(binding.root)
