/*
 * Shows every ElementType preset as a card built from CardImageTextBinding. Callers can fetch the
 * preset at a given position through getPreset.
 */
package app.ui.preset

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.binding.CardImageTextBinding
import app.templates.ElementType

class PresetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Loaded once, when the adapter is constructed. Nothing here changes it afterwards, so
     * positions and item ids stay stable.
     */
    private val presets = ElementType.getAll()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = CardImageTextBinding.inflate(layoutInflater, parent, false)
        return PresetViewHolder(binding)
    }

    override fun getItemCount(): Int = presets.size

    /**
     * The item id is simply the position, which works only because the list is fixed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    fun getPreset(position: Int) = presets[position]

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is PresetViewHolder) {
            holder.bind(getPreset(position))
        }
    }

}
