/*
 * Row holder for INCOMPLETE-status entries that uses the base binding and disables its switch at
 * construction.
 */
package automation

import databinding.IncompleteRowBinding

class IncompleteViewHolder(binding: IncompleteRowBinding) : BaseViewHolder(
    binding.iconView,
    binding.titleView,
    binding.subtitleView,
    binding.root
) {
    init {
        binding.switchView.isEnabled = false
    }
}
