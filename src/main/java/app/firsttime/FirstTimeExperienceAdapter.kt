/*
 * Feeds a RecyclerView of first-time slides from one FirstTimeExperienceData. Each position
 * indexes images, titles and texts together. Each text is a string resource that a Markwon
 * instance renders as Markdown into the title view, with a theme that turns off link underlines.
 * No rows appear until setData is called, since the count is zero while data is null.
 */
package app.firsttime

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.view.binding.ListItemBinding
import cc.zenbefen.model.additional.FirstTimeExperienceData
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme

class FirstTimeExperienceAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val imageLoader: Markwon = Markwon.builder(context)
        .usePlugin(ImageLoaderConfigurer())
        .build()

    private var data: FirstTimeExperienceData? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: FirstTimeExperienceData) {
        // The old count must be read before data is replaced, or it would reflect the new list.
        // Example: going from nothing to 3 images inserts range 0..3, while going from 3 images to
        // 5 refreshes everything.
        val itemCount = this.data?.images?.size ?: 0
        this.data = data
        if (itemCount == 0) {
            notifyItemRangeInserted(
                0,
                data.images?.size ?: 0
            )
        } else {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Only images sets the count, so titles and texts must hold at least as many entries as
        // images.
        return data?.images?.size ?: 0
    }

    // Method to bind data to an item view
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = data ?: return
        if (holder is FirstTimeExperienceViewHolder) {
            holder.binding.iconView.setImageResource(data.images[position])
            holder.binding.subtitleText.setText(data.titles[position])

            val text = holder.binding.titleText.resources.getString(data.texts[position])
            imageLoader.setMarkdown(holder.binding.titleText, text)
        }
    }

    // Method to inflate and create a new view for an item
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ListItemBinding.inflate(
            /* inflater = */ LayoutInflater.from(parent.context),
            /* parent = */ parent,
            /* attachToParent = */ false
        )
        return FirstTimeExperienceViewHolder(binding)
    }

    private class ImageLoaderConfigurer : AbstractMarkwonPlugin() {
        override fun configureTheme(builder: MarkwonTheme.Builder) {
            // Links in the slide texts are drawn without underline, for this loader only.
            builder.isLinkUnderlined(false)
        }
    }
}
