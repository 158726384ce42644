/*
 * Binds an onboarding intro step to a two-line layout, formatting the title string with the user
 * name and the subtitle string with the app name.
 */
package app.shell.options

import androidx.recyclerview.widget.RecyclerView
import app.onboarding.OnboardingStep
import app.widget.binding.TwoTextBinding

class IntroViewHolder(
    private val binding: TwoTextBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(option: OnboardingStep.Intro, userName: String, appName: String) {
        binding.title.text = binding.title.resources.getString(option.titleResId, userName)
        binding.subtitle.text = binding.subtitle.resources.getString(option.subtitleResId, appName)
    }
}
