package app.alerts2

import android.os.Build
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import cc.zenbefen.model.core.device.ContentEvent
import cc.zenbefen.theme.material.setTextFontWeight
import app.ui.binding8.EventDetailBinding

/**
 * Same binding as the detailed holder, but the description's line count and height are left to the
 * layout.
 */
class LogEventViewHolder(private val binding: EventDetailBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var actionListener: ((Int) -> Unit)? = null

    init {
        // The listener is read at click time, so it may be assigned after construction; while it
        // is null clicks are ignored.
        binding.alertAction.setOnClickListener { actionListener?.invoke(r()) }
        binding.alertAction.setTextFontWeight()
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
        // Invisible rather than gone, so an empty description still takes its space.
        binding.alertDescription.isInvisible = logEvent.description.isNullOrEmpty()

        binding.alertAction.tag = logEvent.actionUrl
        binding.alertAction.text = logEvent.actionTitle
        // Hidden unless both title and URL are non-empty, but its space stays reserved so rows
        // keep their height.
        binding.alertAction.isInvisible = !(!logEvent.actionTitle.isNullOrEmpty() && !logEvent.actionUrl.isNullOrEmpty())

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
            // Drops the previous event's picture so a reused holder shows none.
            binding.alertImage.setImageDrawable(null)
        }
    }
}
