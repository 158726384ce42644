/*
 * Hosts a tile template editor inside a collapsing app bar with three child containers. The first
 * container holds a template fragment supplied by the subclass, and the second and third each hold
 * an editor fragment made by templateEditorFactory. Orientation decides which of those two editor
 * containers is visible. The app bar's scroll flags follow orientation, screen width and keyboard
 * visibility, and the wideLayout flag links the narrow-screen check to the keyboard handler. Child
 * fragments are rebuilt from the shared activity view model when the template mode or the theme
 * changes.
 */
package app.template.tile

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.factory.TileFragmentFactory
import app.permission2.setFinishOnNavigationClick
import app.res.ViewIds
import app.resources5.ResourceIds
import app.templates.ThemeMode
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.header.setup
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import ui.binding.CollapsingChildrenBinding

abstract class TileTemplateEditorFragment : CompanionCallback() {

    lateinit var templateEditorFactory: TileFragmentFactory

    private var binding: CollapsingChildrenBinding? = null
    private val viewModel: TileTemplateConstructorViewModel by activityViewModels()

    /**
     * Written only by updateLayoutForConfiguration. While it is false, the keyboard listener does
     * nothing, so narrow screens keep the collapsed flags set there.
     */
    private var wideLayout = true

    private fun updateLayoutForConfiguration(configuration: Configuration) {
        // Landscape shows the second container and portrait shows the third. Both always receive
        // an editor fragment, so switching orientation only toggles visibility.
        binding?.secondFragment?.isVisible = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding?.thirdFragment?.isVisible = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        binding?.appbar?.apply {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enableScrollFlags()
            } else {
                disableScrollFlags()
            }
        }

        //Handle phones with narrow screens
        if (configuration.screenWidthDp < 300) {
            binding?.appbar?.updateCollapsingParams {
                // scroll | exitUntilCollapsed | enterAlways
                scrollFlags = 7
            }
            binding?.appbar?.setExpanded(false, true)
            wideLayout = false
        } else {
            wideLayout = true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForConfiguration(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = CollapsingChildrenBinding.inflate(inflater, container, false)
        binding = b

        b.root.setAppBarInsetsListenerFlagged(b.appbar)

        //Collapse the appbar while the IME is shown and expand it again when the IME is hidden.
        b.root.setImeAnimationListener {
            if (wideLayout) {
                val params = b.appbar.collapsingToolbarLayoutParams
                // A positive value counts as the keyboard being shown. Checking the current flags
                // first avoids reapplying them and restarting the collapse or expand animation on
                // every callback.
                if (it > 0) {
                    //collapse appbar
                    if (params.scrollFlags != 7) {
                        b.appbar.updateCollapsingParams {
                            scrollFlags = 7
                        }
                        b.appbar.setExpanded(false, true)
                    }
                } else {
                    //expand appbar
                    if (params.scrollFlags != 0) {
                        b.appbar.updateCollapsingParams {
                            scrollFlags = 0
                        }
                        b.appbar.setExpanded(true, true)
                    }
                }
            }
        }

        //set toolbar back button
        b.appbar.setFinishOnNavigationClick(this)

        b.appbar.setup(
            ViewIds.DIV_ACTION,
            ResourceIds.edit_datastream,
            ResourceIds.datastreams_description
        )

        // Calls onReady only if the host activity implements the tab listener. Otherwise the click
        // does nothing.
        b.appbar.putAction(ViewIds.DIV_ACTION) {
            (activity as? ConstructorTabsFragment.ConstructorTabListener)?.onReady()
        }
        // Flags start disabled here, and onViewCreated then applies the rules for orientation and
        // width.
        b.appbar.disableScrollFlags()

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The insets listener and app bar actions are cleared before the binding is dropped, so
        // the listeners set in onCreateView do not outlive the view.
        binding?.root?.clearInsetsListener()
        binding?.appbar?.clearActions()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateLayoutForConfiguration(resources.configuration)

        viewModel.template.observe(viewLifecycleOwner) { template ->
            val mode = template!!.mode
            // The tag is built from the mode name, for example a mode named TEXT gives
            // "content_text". A new mode yields a new tag, which replaces all three containers.
            val tag = getFragmentTag(mode)

            //exit if fragment is added already
            val tagged = childFragmentManager.findFragmentByTag(tag)
            // A fragment already under this tag means this mode is already shown, for example one
            // restored by the child fragment manager or a repeated emission. In that case nothing
            // is replaced.
            if (tagged != null) {
                return@observe
            }

            childFragmentManager.beginTransaction().apply {

                replace(binding!!.firstFragment.id, createTemplateFragment(template), tag)

                replace(binding!!.secondFragment.id,
                    templateEditorFactory.createTileEditFragment(template.mode))

                replace(binding!!.thirdFragment.id,
                    templateEditorFactory.createTileEditFragment(template.mode))

                commit()
            }
        }

        // Recreate the editor fragments on every change other than None.
        viewModel.themeLive.observe(viewLifecycleOwner) {
            // Any theme other than None replaces only the two editor fragments. The template
            // fragment in the first container keeps its state.
            if (it == ThemeMode.None) {
                return@observe
            }

            // If no template has been loaded yet, a theme change does nothing.
            viewModel.template.value?.let { template ->
                childFragmentManager.beginTransaction().apply {

                    //no need to update 1st fragment

                    replace(binding!!.secondFragment.id,
                        templateEditorFactory.createTileEditFragment(template.mode))

                    replace(binding!!.thirdFragment.id,
                        templateEditorFactory.createTileEditFragment(template.mode))

                    commit()
                }
            }
        }

    }

    /**
     * Supplies the first container's fragment. It is called only when no fragment is tagged for
     * the template's current mode.
     */
    abstract fun createTemplateFragment(template: TileTemplate): Fragment

    companion object {
        private fun getFragmentTag(mode: TileMode): String = mode.name.lowercase().let { "content_$it" }
    }
}
