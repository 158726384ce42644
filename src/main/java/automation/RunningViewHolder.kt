/*
 * Row holder for running entries that adds nothing to the base binding.
 */
package automation

import databinding.RunningRowBinding

class RunningViewHolder(binding: RunningRowBinding) : BaseViewHolder(
    binding.iconView,
    binding.titleView,
    binding.subtitleView,
    binding.root
)
