/*
 * Fills a recyclable card with an onboarding step's icon or image, its title and its
 * app-name-formatted subtitle.
 */
package app.shell.options

import android.view.View
import app.onboarding.OnboardingStep
import cc.zenbefen.theme.material.ZenbefenImageView
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import androidx.recyclerview.widget.RecyclerView

class OptionViewHolder(
    private val rootView: View,
    private val iconView: ZenbefenImageView,
    private val titleView: ZenbefenMaterialTextView,
    private val subtitleView: ZenbefenMaterialTextView,
) : RecyclerView.ViewHolder(rootView) {

    fun bind(option: OnboardingStep, appName: String) {
        // An icon resource wins over an image; with neither the view is hidden. Every branch sets
        // visibility, because a recycled holder keeps the previous step's state.
        when {
            option.iconResId != null -> {
                iconView.setIcon(option.iconResId!!)
                iconView.visibility = View.VISIBLE
            }
            option.imageResId != null -> {
                iconView.setImageResource(option.imageResId!!)
                iconView.visibility = View.VISIBLE
            }
            else -> {
                iconView.visibility = View.GONE
            }
        }
        titleView.setText(option.titleResId)
        subtitleView.text = subtitleView.resources.getString(option.subtitleResId, appName)
    }
}
