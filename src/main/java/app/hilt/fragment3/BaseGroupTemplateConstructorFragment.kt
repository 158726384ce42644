/*
 * Hosts a collapsing app bar above three child containers. The first shows the fragment a subclass
 * builds for the current template, and the second and third each get an editor from
 * templateEditorFactory, with only one visible per orientation. When the shared view model's
 * current template switches to a new mode, all three children are replaced in one transaction.
 * applyOrientation runs after the view is created and on configuration changes.
 */
package app.hilt.fragment3

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.factory.GroupFragmentFactory
import app.permission2.setFinishOnNavigationClick
import app.res.ViewIds
import app.resources5.ResourceIds
import app.hilt.fragment3.EditGroupTemplateFragment2.OnEditTemplateListener
import cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.theme.header.setupHeader
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import ui.binding.CollapsingChildrenBinding

abstract class EditGroupTemplateFragment : HiltFragment() {

    /**
     * Must be assigned before the first template is observed, because the observer in
     * onViewCreated reads it for both editor containers.
     */
    lateinit var templateEditorFactory: GroupFragmentFactory

    private var binding: CollapsingChildrenBinding? = null
    private val viewModel: GroupTemplateConstructorViewModel by activityViewModels()
    /**
     * Gates the keyboard listener set up in onCreateView; applyOrientation sets it false under
     * 300dp width and true otherwise.
     */
    private var collapseEnabled = true

    /**
     * Uses safe calls throughout, so without a view it only updates collapseEnabled. Example: a
     * landscape screen 280dp wide shows secondFragment and enables the flags. It then applies the
     * default flag set, collapses the bar and turns off keyboard toggling.
     */
    private fun applyOrientation(configuration: Configuration) {
        binding?.secondFragment?.isVisible = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding?.thirdFragment?.isVisible = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        (binding?.appbar?.let {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                it.enableScrollFlags()
            } else {
                it.disableScrollFlags()
            }
        })
        if (configuration.screenWidthDp < 300) {
            // Narrow screens keep the header collapsed and ignore keyboard-driven toggling
            binding?.appbar?.updateCollapsingParams(ScrollFlagsDefault::applyScrollFlags)
            binding?.appbar?.setExpanded(false, true)
            collapseEnabled = false
        } else {
            collapseEnabled = true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CollapsingChildrenBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appbar)
            // A positive callback value sets scroll, exit-until-collapsed and enter-always and
            // collapses the bar; zero or less clears the flags and expands it. Each branch checks
            // the current flags first, so repeated callbacks of the same sign do not reapply them
            // or restart the animation.
            root.setImeAnimationListener {
                if (collapseEnabled) {
                    val params = appbar.collapsingToolbarLayoutParams
                    if (it > 0) {
                        if (params.scrollFlags != SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_ENTER_ALWAYS) {
                            appbar.updateCollapsingParams(ScrollFlagsOnScrollUp::applyScrollFlags)
                            appbar.setExpanded(false, true)
                        }
                    } else {
                        if (params.scrollFlags != 0) {
                            appbar.updateCollapsingParams(ScrollFlagsOnScrollDown::applyScrollFlags)
                            appbar.setExpanded(true, true)
                        }
                    }
                }
            }
            appbar.setFinishOnNavigationClick(this@EditGroupTemplateFragment)
            appbar.setupHeader(
                ViewIds.headerAction,
                ResourceIds.actionTitle,
                ResourceIds.actionDescription
            )
            // Notifies the hosting activity only when it implements OnEditTemplateListener;
            // otherwise the click does nothing.
            appbar.putAction(ViewIds.headerAction) {
                if (activity is OnEditTemplateListener) {
                    (activity as OnEditTemplateListener).onDismiss()
                }
            }
            // Starting state only; applyOrientation in onViewCreated enables the flags again in
            // landscape.
            appbar.disableScrollFlags()
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            root.clearInsetsListener()
            appbar.clearActions()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyOrientation(resources.configuration)
        // Bound to the view lifecycle, so binding is non-null whenever this runs. The tag depends
        // only on the mode, so a new template with the same mode keeps the existing children.
        viewModel.currentTemplate.observe(viewLifecycleOwner) { template ->
            val mode = template.mode
            val tag = makeTag(mode)
            if (childFragmentManager.findFragmentByTag(tag) != null) {
                return@observe
            }
            with(childFragmentManager.beginTransaction()) {
                replace(binding!!.firstFragment.id, createTemplateFragment(template), tag)
                replace(binding!!.secondFragment.id, templateEditorFactory.createGroupFragment(template.mode))
                replace(binding!!.thirdFragment.id, templateEditorFactory.createGroupFragment(template.mode))
                commit()
            }
        }
    }

    abstract fun createTemplateFragment(template: GroupTemplate): Fragment

    /**
     * Zero flags pin the bar so it neither scrolls away nor re-enters.
     */
    private object ScrollFlagsOnScrollDown {
        fun applyScrollFlags(params: AppBarLayout.LayoutParams) {
            params.scrollFlags = 0
        }
    }

    private object ScrollFlagsOnScrollUp {
        fun applyScrollFlags(params: AppBarLayout.LayoutParams) {
            params.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_ENTER_ALWAYS
        }
    }

    /**
     * Applied under 300dp width; it sets the same combination as ScrollFlagsOnScrollUp.
     */
    private object ScrollFlagsDefault {
        fun applyScrollFlags(params: AppBarLayout.LayoutParams) {
            params.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_ENTER_ALWAYS
        }
    }

    companion object {
        /**
         * Built from the mode's name in lower case: a mode named ALPHA gives content_alpha.
         */
        private fun makeTag(mode: GroupMode): String {
            return "content_${mode.name.lowercase()}"
        }
    }
}
