package app.shell.options

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.OnboardingStep
import app.widget.binding.ImageCardBinding
import app.widget.binding.ImageCardCompactBinding
import app.widget.binding.ImageCardPlainBinding
import app.widget.binding.ImageCardWideBinding
import app.widget.binding.ImageCardWithTitleBinding
import app.widget.binding.TwoTextBinding

/**
 * Every option type except the intro shares OptionViewHolder and differs only in the inflated
 * layout. The view-type constants are private, so they only need to be unique within this adapter.
 */
class OptionAdapter(
    val options: Array<OnboardingStep>,
    private val userName: String,
    private val appName: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            INTRO_VIEW -> {
                val binding = TwoTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                IntroViewHolder(binding)
            }
            OPTION_WIDE_VIEW -> {
                val binding = ImageCardWideBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OptionViewHolder(binding.root, binding.icon, binding.title, binding.subtitle)
            }
            OPTION_DEFAULT_VIEW -> {
                val binding = ImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OptionViewHolder(binding.root, binding.icon, binding.title, binding.subtitle)
            }
            OPTION_WITH_TITLE_VIEW -> {
                val binding = ImageCardWithTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OptionViewHolder(binding.root, binding.icon, binding.title, binding.subtitle)
            }
            OPTION_DEFAULT_VIEW2 -> {
                val binding = ImageCardPlainBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OptionViewHolder(binding.root, binding.icon, binding.title, binding.subtitle)
            }
            OPTION_DEFAULT_VIEW_SMALL_IMAGE -> {
                val binding = ImageCardCompactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OptionViewHolder(binding.root, binding.icon, binding.title, binding.subtitle)
            }
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * This `when` has no else branch, so adding an OnboardingStep subtype stops compilation until
     * it is mapped to a view type.
     */
    override fun getItemViewType(position: Int): Int = when (options[position]) {
        is OnboardingStep.Intro -> INTRO_VIEW
        is OnboardingStep.AddDevice -> OPTION_WIDE_VIEW
        is OnboardingStep.DeveloperMode -> OPTION_DEFAULT_VIEW
        is OnboardingStep.ExploreBlueprints -> OPTION_WITH_TITLE_VIEW
        is OnboardingStep.CreateDevice -> OPTION_DEFAULT_VIEW2
        is OnboardingStep.Quickstart -> OPTION_DEFAULT_VIEW_SMALL_IMAGE
    }

    override fun getItemCount(): Int = options.size

    /**
     * The cast to Intro holds only because getItemViewType returns INTRO_VIEW for Intro alone. Any
     * other holder type falls through both checks and is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is IntroViewHolder) {
            holder.bind(options[position] as OnboardingStep.Intro, userName, appName)
        } else if (holder is OptionViewHolder) {
            holder.bind(options[position], appName)
        }
    }

    companion object {
        private const val INTRO_VIEW = 0
        private const val OPTION_WIDE_VIEW = 1
        private const val OPTION_DEFAULT_VIEW = 2
        private const val OPTION_WITH_TITLE_VIEW = 3
        private const val OPTION_DEFAULT_VIEW2 = 4
        private const val OPTION_DEFAULT_VIEW_SMALL_IMAGE = 5
    }
}
