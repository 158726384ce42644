package app.hilt.fragmentroot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.commit
import app.forms.AbstractAppMetaFieldFragment
import app.fragment.factory.AppMetaFieldFragmentFactory
import app.resources.ViewIds
import app.meta.AppMetaField
import app.permission2.attachLayoutListener
import app.permission2.navigateBack
import app.permission2.setNavigateBackOnClick
import app.resources5.ResourceIds
import app.ui.binding2.FragmentHostBinding
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.applyAppBarInsets
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MetaFieldFragment : HiltFragmentRoot() {

    /**
     * Filled by Hilt before onCreateView runs, which showMetaField relies on when it creates the
     * editor.
     */
    @Inject
    lateinit var metaFieldFragmentFactory: AppMetaFieldFragmentFactory

    private var binding: FragmentHostBinding? = null

    /**
     * Throws IllegalStateException when used outside the view lifecycle, because checkNotNull
     * rejects a null binding.
     */
    private val requireBinding: FragmentHostBinding
        get() = checkNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val localBinding = FragmentHostBinding.inflate(inflater, container, false).also {
            binding = it
        }.apply {
            root.attachLayoutListener(scrollView)
            root.applyAppBarInsets(appBar)
            scrollView.setKeyboardAwareBottomMargin()
            appBar.setNavigateBackOnClick(this@MetaFieldFragment)
            appBar.addPrimaryTextAction(
                actionId = ViewIds.iconSave,
                titleResId = ResourceIds.actionSave,
                contentDescResId = ResourceIds.actionSaveDescription
            )
            // The lambda references this fragment, which is why onDestroyView sets it back to
            // null.
            appBar.onActionClick = { saveEditFragment() }
            // Apply window insets
            ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
                val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
                appBar.setPadding(
                    appBar.paddingLeft,
                    statusBarInsets.top,
                    appBar.paddingRight,
                    appBar.paddingBottom
                )
                val navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val keyboardBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                // The scroll view is lifted only by the part of the keyboard above the navigation
                // bar; an IME bottom of 900 with a navigation bar of 48 gives 852, and with the
                // keyboard hidden 0 - 48 is clamped to 0.
                val margin = (keyboardBarInsets.bottom - navigationBarInsets.bottom).coerceAtLeast(0)
                scrollView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = margin
                }
                // The insets it returns mark status bars as not visible, and those are what the
                // root passes on to its children, so they do not add the status bar padding
                // already given to the app bar.
                WindowInsetsCompat.Builder(windowInsets).setVisible(
                    WindowInsetsCompat.Type.statusBars(),
                    false
                ).build()
            }
        }
        return localBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            // Clears the insets listener that setKeyboardAwareBottomMargin set up on the scroll
            // view.
            scrollView.clearInsetsListener()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager has already restored the "edit" child, and adding
        // another would replace it and lose its state.
        if (childFragmentManager.fragments.isNotEmpty()) return

        // Missing arguments or a missing "metaField" entry leave the screen without an editor.
        val metaField = arguments?.getParcelableFromBundle("metaField", AppMetaField::class.java)
        if (metaField != null) {
            showMetaField(metaField)
        }
    }

    private fun saveEditFragment() {
        val fragment = childFragmentManager.findFragmentByTag("edit")
        if (fragment is AbstractAppMetaFieldFragment) {
            // Nothing happens when the child is missing or is not an AbstractAppMetaFieldFragment;
            // when validate returns false, the screen stays open.
            val valid = fragment.validate()
            if (valid) fragment.navigateBack()
        }
    }

    private fun showMetaField(meta: AppMetaField) {
        if (meta.name.isNullOrEmpty()) {
            // The title comes from the name when there is one; otherwise it falls back to the type
            // unless that is -1, in which case the title is left unchanged.
            if (meta.type != -1) {
                requireBinding.appBar.setTitle(meta.type)
            }
        } else {
            requireBinding.appBar.title = meta.name
        }
        childFragmentManager.commit {
            // The tag "edit" must match the lookup in saveEditFragment.
            replace(
                requireBinding.fragmentContainer.id,
                metaFieldFragmentFactory.createAppMetaFieldFragment(meta, false),
                "edit"
            )
        }
    }

    companion object {
        fun newInstance(metaField: AppMetaField): MetaFieldFragment {
            return MetaFieldFragment().apply {
                arguments = bundleOf("metaField" to metaField)
            }
        }
    }
}
