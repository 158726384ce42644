package app.alerts2

import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import cc.zenbefen.model.core.device.ContentEvent
import cc.zenbefen.theme.material.setTextFontWeight
import app.ui.binding8.EventDetailBinding

/**
 * Holds one content event in a row that fills its parent, with the description cut to a fixed
 * number of lines.
 */
class DetailedLogEventViewHolder(private val binding: EventDetailBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var actionListener: ((Int) -> Unit)? = null

    init {
        // The listener is read at click time, so it can be set or replaced after construction;
        // while it is null a click does nothing.
        binding.alertAction.setOnClickListener { actionListener?.invoke(r()) }
        binding.alertAction.setTextFontWeight()
        binding.alertDescription.ellipsize = TextUtils.TruncateAt.END
        binding.alertDescription.layoutParams.height = 0
        binding.root.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun clearImage() {
        Nb.m_2.a(binding.alertImage)
    }

    fun bindEvent(logEvent: ContentEvent) {
        binding.footer.text = logEvent.name

        binding.alertSubtitle.text = logEvent.subtitle
        binding.alertSubtitle.isVisible = !logEvent.subtitle.isNullOrEmpty()

        val ts = DateTimeUtils.formatDateTime(binding.title.context, RelativeDateFormatter.toDateTime(logEvent.ts))
        binding.title.text = ts

        binding.alertDescription.text = logEvent.description
        // isInvisible keeps the description's space reserved when it is empty, so rows keep the
        // same layout.
        binding.alertDescription.isInvisible = logEvent.description.isNullOrEmpty()
        // Example: with both action title and URL set, the description gets exactly 2 lines;
        // otherwise 4. Longer text ends in the ellipsis set in init.
        val hasAction = !logEvent.actionTitle.isNullOrEmpty() && !logEvent.actionUrl.isNullOrEmpty()
        val lines = when (hasAction) {
            true -> 2
            false -> 4
        }
        binding.alertDescription.minLines = lines
        binding.alertDescription.maxLines = lines

        // The button carries its URL in its tag and is shown only when both title and URL are
        // non-empty.
        binding.alertAction.tag = logEvent.actionUrl
        binding.alertAction.text = logEvent.actionTitle
        binding.alertAction.isVisible = !logEvent.actionTitle.isNullOrEmpty() && !logEvent.actionUrl.isNullOrEmpty()

        if (!logEvent.imageUrl.isNullOrEmpty()) {
            val imageUrl = logEvent.imageUrl
            val imageLoader = yb.g_2.a_2(binding.alertImage.context)
                .f(Ib.b_2.ENABLED)
                .e(Ib.b_2.ENABLED)
                .d(
                    yb.b_2.a_2().apply {
                        // Decoder depends on the platform version
                        if (Build.VERSION.SDK_INT >= 28) {
                            a(Ab.F_2.a_2())
                        } else {
                            a(Ab.t_2.b_2())
                        }
                    }.e()
                )
                .c()
            val request = Ib.i_2.a_2(binding.alertImage.context)
                .c(imageUrl)
                .z(binding.alertImage)
            request.l(null)
            imageLoader.a(request.b())
        } else {
            Nb.m_2.a(binding.alertImage)
            // Clears any picture left from an earlier bind of this recycled holder.
            binding.alertImage.setImageDrawable(null)
        }
    }

    companion object
}
