/*
 * Shows an error text above a list of detail strings taken from a resource, with one action button
 * that goes back. newInstance stores the error in the arguments under "error". onCreateView builds
 * the views and the list, and onViewCreated reads that argument back to set or hide the title. The
 * binding lives from onCreateView to onDestroyView, where the click listeners are cleared.
 */
package app.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.decoration.PlanItemSpacingDecoration
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.navigateBack
import app.resources5.ArrayIds
import app.ui.binding4.IconIllustrationListBinding
import app.ui.detail.DetailAdapter
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation

/**
 * Screen showing an error message together with a list of details.
 */
class ErrorMessageFragment : Fragment() {

    companion object {

        /**
         * Creates an instance showing the given error message.
         */
        fun newInstance(error: String?): ErrorMessageFragment {
            // Storing the error in arguments lets it survive fragment recreation; a null error
            // leaves the title as the layout defines it.
            return ErrorMessageFragment().apply {
                arguments = bundleOf(
                    "error" to error,
                )
            }
        }
    }

    private var binding: IconIllustrationListBinding? = null

    /**
     * Inflates the layout, configures recycler spacing, and wires action buttons.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentBinding = IconIllustrationListBinding.inflate(
            inflater, container, false
        )
        binding = contentBinding

        contentBinding.root.setAppBarInsetsListenerFlagged(
            appBarLayout = contentBinding.appBar,
            additionalTopPaddingView = contentBinding.container,
        )
        contentBinding.root.addOnLayoutChangeListener(
            PaddingAnimationLayoutListener(contentBinding.container, true)
        )

        contentBinding.appBar.setBackNavigation(this)

        contentBinding.recyclerView.run {
            // The spacing is given 16dp already converted to pixels for the current density.
            addItemDecoration(PlanItemSpacingDecoration(dpToPxInt(16)))
            // The list content comes from a fixed string-array resource, not from the error
            // argument.
            adapter = DetailAdapter().apply {
                setTexts(
                    resources.getStringArray(ArrayIds.bp_restore_includes)
                )
            }
        }

        contentBinding.actionButton.setOnClickListener {
            navigateBack()
        }

        return contentBinding.root
    }

    /**
     * Drops references to click listeners once the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the listeners that capture this fragment before the binding reference is dropped.
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.actionButton.setOnClickListener(null)
        }
        binding = null
    }

    /**
     * Applies WindowInsets and populates the title text with the provided error, hiding it
     * when the error is empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // A missing or null argument skips both branches and leaves the title as laid out. An
        // empty string hides it, and any other text is shown and made visible.
        arguments?.getString("error")?.let { error ->
            if (error.isEmpty()) {
                binding?.titleText?.visibility = View.GONE
            } else {
                binding?.titleText?.text = error
                binding?.titleText?.visibility = View.VISIBLE
            }
        }
    }
}
