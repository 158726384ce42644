/*
 * Builds the editor screen for one widget: an app bar with the widget's title and help and delete
 * actions, a fragment supplied by the subclass, and two preview slots, one beside the content and
 * one in the top bar, of which one is shown at a time. Orientation, screen width, layout width and
 * keyboard visibility decide which preview shows and whether the app bar collapses. Data comes
 * from the activity-scoped WidgetConstructorViewModel. Each widget emission sets the title and
 * help visibility and fills the child containers once, while theme changes rebuild both previews.
 * The view binding exists only between onCreateView and onDestroyView.
 */
package app.widget.settings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import ui.binding.CollapsingChildrenSecondaryBinding
import app.dialogs.ConfirmDialogFragment
import app.factory.WidgetFragmentFactory
import javax.inject.Inject
import app.res.ViewIds
import app.res.widgetDocsUrl
import app.resources5.ResourceIds
import app.templates.ThemeMode
import app.permission2.ResponsiveLayoutListener
import app.permission2.setFinishOnNavigationClick

/*
 * The hosts that the constructor's tabs (WidgetConstructorFragment) and the factory's placeholders
 * extend under these names are this editor: the app bar with the widget's title, help and delete,
 * the preview, and the fragment the subclass creates.
 */
typealias BaseWidgetHostFragment = WidgetEditorFragment
typealias BaseSettingsFragment = WidgetEditorFragment
typealias BasePropertiesFragment = WidgetEditorFragment
typealias BaseWidgetSettingsHostFragment = WidgetEditorFragment

/**
 * Subclasses supply only the main widget fragment. The confirm-listener role receives the result
 * of the delete dialog opened by onDeleteRequested.
 */
abstract class WidgetEditorFragment : BaseFragment(), ConfirmDialogFragment.OnConfirmListener {

    /**
     * Nulled in onDestroyView, which is why most accesses go through safe calls.
     */
    private var binding: CollapsingChildrenSecondaryBinding? = null
    /**
     * Scoped to the activity, so every fragment of that activity shares this instance and its
     * widget state.
     */
    protected val viewModel: WidgetConstructorViewModel by activityViewModels()

    @Inject
    lateinit var widgetEditorFactory: WidgetFragmentFactory

    abstract fun createWidgetFragment(widget: Widget): Fragment

    /**
     * Requires the injected factory to return a fragment for the widget's type; a null result
     * throws at the !! operator.
     */
    open fun createEditorFragment(widget: Widget): Fragment =
            widgetEditorFactory.createEditorFragment(widget.type)!!

    /**
     * Does nothing unless a widget is loaded and its type has a docs URL. This is the same
     * condition that makes the help action visible in onViewCreated.
     */
    protected open fun openHelpPage() {
        viewModel.widgetLiveData.value?.let { widget ->
            widget.type?.widgetDocsUrl()?.let {
                startActivity(WebViewActivity.createIntent(requireContext(),
                        url = it,
                        title = getString(widget.type.titleResId)))
            }
        }
    }

    /**
     * An unchanged widget is deleted at once. A changed one first needs confirmation from a dialog
     * in the child manager, whose answer arrives in onPositiveConfirmed.
     */
    protected open fun onDeleteRequested() {
        if (viewModel.isWidgetChanged) {
            ConfirmDialogFragment
                    .createWithResIds(ResourceIds.deleteTitle, ResourceIds.deleteMessage)
                    .show(childFragmentManager, "delete")
        } else {
            viewModel.deleteWidget()
        }
    }

    override fun onPositiveConfirmed(which: Int) {
        // Only a confirmation whose id equals the delete title resource deletes; any other
        // confirmation routed here is ignored.
        if (which == ResourceIds.deleteTitle) {
            viewModel.deleteWidget()
        }
    }

    override fun onNegativeConfirmed(which: Int) {
    }

    /**
     * Set to false on screens narrower than 300dp so the keyboard listener leaves the forced
     * collapsed flags alone.
     */
    private var collapsingEnabled = true

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForConfiguration(newConfig)
    }

    /**
     * For example, in landscape the side preview shows and scroll flags are enabled. A 280dp-wide
     * portrait screen instead shows the top-bar preview, disables the flags, then overwrites them
     * with the collapsing set and collapses the bar.
     */
    private fun updateLayoutForConfiguration(configuration: Configuration) {
        binding?.templatePreviewLandscape?.isVisible = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding?.templatePreviewTopbar?.isVisible = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

        binding?.appbar?.let {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                it.enableScrollFlags()
            } else {
                it.disableScrollFlags()
            }
        }

        // Runs after the orientation branch, so on narrow screens these flags replace whatever
        // that branch set.
        if (configuration.screenWidthDp < 300) {
            binding?.appbar?.updateCollapsingParams {
                scrollFlags = SCROLL_FLAG_SCROLL or
                        SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                        SCROLL_FLAG_ENTER_ALWAYS
            }
            binding?.appbar?.setExpanded(false, true)

            collapsingEnabled = false
        } else {
            collapsingEnabled = true
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val viewBinding = CollapsingChildrenSecondaryBinding.inflate(inflater, container, false)
        binding = viewBinding

        viewBinding.root.setAppBarInsetsListenerFlagged(viewBinding.appbar)

        // Every layout change can re-toggle the previews by available width. This may override the
        // orientation-based choice made in updateLayoutForConfiguration.
        viewBinding.root.addOnLayoutChangeListener(object : ResponsiveLayoutListener(true) {
            override fun applyWideLayout(wideWidth: Boolean) {
                viewBinding.templatePreviewLandscape.isVisible = true
                viewBinding.templatePreviewTopbar.isVisible = false
            }

            override fun applyNarrowLayout(wideWidth: Boolean) {
                viewBinding.templatePreviewLandscape.isVisible = false
                viewBinding.templatePreviewTopbar.isVisible = true
            }
        })

        // A positive value means the keyboard is showing. Then the bar switches to collapsing
        // flags and animates closed; at zero the flags are cleared and it animates open. Comparing
        // against the current flags keeps repeated callbacks in the same state from reapplying
        // them.
        viewBinding.root.setImeAnimationListener {
            if (collapsingEnabled) {
                val params = viewBinding.appbar.collapsingToolbarLayoutParams
                if (it > 0) { //keyboard is visible
                    if (params.scrollFlags != (SCROLL_FLAG_SCROLL or
                                    SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                                    SCROLL_FLAG_ENTER_ALWAYS)) {
                        viewBinding.appbar.updateCollapsingParams {
                            scrollFlags =
                                    SCROLL_FLAG_SCROLL or
                                            SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                                            SCROLL_FLAG_ENTER_ALWAYS
                        }
                        viewBinding.appbar.setExpanded(false, true)
                    }
                } else {
                    if (params.scrollFlags != 0) {
                        viewBinding.appbar.updateCollapsingParams { scrollFlags = 0 }
                        viewBinding.appbar.setExpanded(true, true)
                    }
                }
            }
        }

        viewBinding.appbar.setFinishOnNavigationClick(this)

        viewBinding.appbar.apply {
            addDefaultIconAction(ViewIds.deleteAction, ResourceIds.deleteIcon, ResourceIds.deleteTitle)
            addDefaultIconAction(ViewIds.helpAction, ResourceIds.helpIcon, ResourceIds.helpTitle)

            // Routed through open methods so subclasses can change help and delete behaviour.
            putAction(ViewIds.helpAction) { openHelpPage() }
            putAction(ViewIds.deleteAction) { onDeleteRequested() }
            // Starting state only; onViewCreated then applies the current configuration, which may
            // enable or replace the flags.
            disableScrollFlags()
        }

        return viewBinding.root
    }

    /**
     * Clears the listeners and actions registered in onCreateView so the old view stops calling
     * back into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.root.clearInsetsListener()
            it.appbar.clearActions()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val configuration = resources.configuration
        // onConfigurationChanged fires only on later changes, so the initial configuration is
        // applied here.
        updateLayoutForConfiguration(configuration)

        viewModel.widgetLiveData.observe(viewLifecycleOwner) { widget ->
            widget ?: return@observe
            val binding = binding
            binding?.appbar?.title = getString(widget.type.titleResId)
            binding?.appbar?.setActionVisible(ViewIds.helpAction,
                    widget.type.widgetDocsUrl() != null
            )

            // Children are added only when none exist, so repeated widget emissions, or children
            // restored by the fragment manager, are not duplicated. Each preview slot gets its own
            // editor fragment instance.
            if (childFragmentManager.fragments.isEmpty()) {
                childFragmentManager.beginTransaction().apply {
                    replace(binding!!.firstFragment.id, createWidgetFragment(widget))
                    replace(binding.templatePreviewLandscape.id, createEditorFragment(widget))
                    replace(binding.templatePreviewTopbar.id, createEditorFragment(widget))
                    commit()
                }
            }
        }

        // Any theme value other than None rebuilds both previews with fresh editor fragments. The
        // change is skipped while no widget is loaded.
        viewModel.themeSettingsLiveData.observe(viewLifecycleOwner) {
            if (it == ThemeMode.None) return@observe
            val widget = viewModel.widgetLiveData.value ?: return@observe
            childFragmentManager.beginTransaction().apply {
                replace(binding!!.templatePreviewLandscape.id, createEditorFragment(widget))
                replace(binding!!.templatePreviewTopbar.id, createEditorFragment(widget))
                commit()
            }
        }
    }

}
