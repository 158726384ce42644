/*
 * Hosts one editable meta field under a collapsing app bar. newInstance stores the field in the
 * arguments. onViewCreated reads it back and, if no child fragment exists yet, titles the app bar
 * and puts a factory-made edit fragment into the container under a fixed tag. The save action
 * finds that child by the tag and navigates back only after its validate returns true. An insets
 * listener keeps the app bar below the status bar and lifts the scroll view above the keyboard.
 */
package app.organization2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.forms.AbstractAppMetaFieldFragment
import app.fragment.factory.AppMetaFieldFragmentFactory
import app.meta.AppMetaField
import app.permission2.attachLayoutListener
import app.permission2.navigateBack
import app.permission2.setNavigateBackOnClick
import app.resources5.ResourceIds
import app.ui.binding7.CollapsingAppBarBinding
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeBottomMargin
import javax.inject.Inject
import kotlin.math.max
import app.resources.ViewIds as RoleButtonIds

class MetaFieldHostFragment : MetaFieldHostBaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in showMetaField depend on
     * it being called inside that window.
     */
    private var binding: CollapsingAppBarBinding? = null

    @Inject
    lateinit var metaFieldFragmentFactory: AppMetaFieldFragmentFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = CollapsingAppBarBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.rootView.attachLayoutListener(binding.scrollView)
        binding.rootView.setAppBarInsetsListenerFlagged(binding.appBar)
        binding.scrollView.setImeBottomMargin()

        binding.appBar.apply {
            setNavigateBackOnClick(this@MetaFieldHostFragment)
            addPrimaryTextAction(
                RoleButtonIds.saveAction,
                ResourceIds.actionTitle,
                contentDescResId = ResourceIds.actionDescription,
            )
            setOnActionClick {
                dismissEditFragment()
            }
        }

        // A view keeps a single listener of this kind, so this one takes over from any listener
        // set earlier on rootView.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView) { _, windowInsets ->
            binding.appBar.setPadding(
                binding.appBar.paddingLeft,
                windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                binding.appBar.paddingRight,
                binding.appBar.paddingBottom,
            )

            // For example, a 48 px navigation bar with a 300 px keyboard gives a margin of 252.
            // With the keyboard hidden the ime bottom is 0, and max turns -48 into 0.
            val bottomInset =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val keyboardHeight =
                windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // Only the part of the keyboard that reaches beyond the system bars becomes the bottom margin
            val margin = max(0, keyboardHeight - bottomInset)
            // Requires the scroll view's layout params to be MarginLayoutParams, or the cast
            // throws.
            val params: ViewGroup.MarginLayoutParams =
                (binding.scrollView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = margin
                }
            // Assigning layoutParams again requests a layout, so the new margin is applied.
            binding.scrollView.layoutParams = params

            // The insets returned here are a copy with status bars marked not visible; the
            // windowInsets passed in are left as they were.
            WindowInsetsCompat.Builder(windowInsets).setVisible(
                WindowInsetsCompat.Type.statusBars(),
                false,
            ).build()
        }

        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the callbacks before the binding is dropped, so the old views stop calling into
        // this fragment.
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.appBar.setOnActionClick(null)
            it.scrollView.clearInsetsListener()
        }

        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Add the edit fragment only when none has been restored
        if (childFragmentManager.fragments.isEmpty()) {
            // If the arguments are missing or have no field, nothing is shown and the container
            // stays empty.
            val metaField = arguments?.getParcelableFromBundle(ARG_SELECTED_META_FIELD, AppMetaField::class.java)
            if (metaField != null) {
                showMetaField(metaField)
            }
        }
    }

    private fun dismissEditFragment() {
        val editComponentFragment = childFragmentManager.findFragmentByTag(
            FRAGMENT_TAG,
        )

        // Leave only when the edit fragment accepts its input
        if (editComponentFragment != null && editComponentFragment is AbstractAppMetaFieldFragment) {
            val canBeShown = editComponentFragment.validate()
            if (canBeShown) {
                navigateBack()
            }
        }
    }

    private fun showMetaField(appMetaField: AppMetaField) {
        // A non-empty name wins. Otherwise type goes to the Int overload of setTitle, unless it is
        // -1; in that case the current title stays.
        if (appMetaField.name.isNullOrEmpty()) {
            if (appMetaField.type != -1) {
                binding!!.appBar.setTitle(appMetaField.type)
            }
        } else {
            binding!!.appBar.title = appMetaField.name
        }

        val fragment = metaFieldFragmentFactory.createAppMetaFieldFragment(
            appMetaField,
            false,
        )

        // The tag is what lets dismissEditFragment find this child. commit only schedules the
        // transaction, so the child is added later, not before commit returns.
        childFragmentManager.beginTransaction()
            .replace(binding!!.fragmentContainer.id, fragment, FRAGMENT_TAG)
            .commit()
    }

    companion object {
        private const val ARG_SELECTED_META_FIELD = "metaField"
        private const val FRAGMENT_TAG = "edit"

        fun newInstance(appMetaField: AppMetaField): MetaFieldHostFragment {
            val fragment = MetaFieldHostFragment()
            // The key must match the one read in onViewCreated.
            fragment.arguments = bundleOf(ARG_SELECTED_META_FIELD to appMetaField)

            return fragment
        }
    }
}
