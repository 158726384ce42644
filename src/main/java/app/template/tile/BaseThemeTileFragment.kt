/*
 * Shows a theme-aware editing list for one tile mode: a light/dark toggle row followed by rows
 * that subclasses build from the template in the activity-shared view model. Both the template and
 * themeLive LiveData trigger refreshTheme, which records the drawn theme in currentMode so the
 * theme observer can skip repeats. The toggle listener writes the theme back and rebuilds the list
 * at once. Refreshes go through safe calls, so they do nothing while no view exists.
 */
package app.template.tile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.animation.OvershootItemAnimator
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.res.ViewIds
import app.resources5.ResourceIds
import app.templates.ThemeMode
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.HasThemeSettings
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.applyInsets
import ui.binding.RefreshListBinding

abstract class BaseThemeTileFragment(val tileMode: TileMode) : Fragment() {
    private var binding: RefreshListBinding? = null
    val viewModel: TileTemplateConstructorViewModel by activityViewModels()
    protected var currentMode: ThemeMode = ThemeMode.None
        private set

    protected val modeTemplate get() = getTemplateOf(tileMode)

    protected val isDark get() = viewModel.themeLive.value == ThemeMode.Dark

    /**
     * Exactly the negation of isDark: an unset theme and None both count as light.
     */
    protected val isLight get() = viewModel.themeLive.value != ThemeMode.Dark

    abstract fun buildItems(template: TileTemplate, selected: Boolean, light: Boolean): Array<ListItem>

    open fun refreshTheme(template: TileTemplate) {
        // Stored before the list is built so the themeLive observer can compare new values against
        // what is on screen; an unset theme becomes None.
        currentMode = viewModel.themeLive.value ?: ThemeMode.None
        val selectedDraft = viewModel.themeDraft.value ?: ThemeMode.None
        val selectedMode = if (currentMode == ThemeMode.Dark) ViewIds.viewU4 else ViewIds.viewV4
        // True when the live theme matches the draft, for example Dark and Dark; two unset values
        // also match, since both become None.
        val isDraft = currentMode == selectedDraft

        val items = buildItems(
            template,
            isDraft,
            currentMode != ThemeMode.Dark
        )

        val finalList = arrayOf(
            ListItem.ToggleListItem2(
                ViewIds.viewT4,
                titles = arrayOf(getString(ResourceIds.pa), getString(ResourceIds.Q9)),
                ids = intArrayOf(ViewIds.viewV4, ViewIds.viewU4),
                selectedId = selectedMode,
            )
        )

        val ff = arrayOf(
            *finalList,
            *items
        )
        (binding?.list?.adapter as? ZenbefenListAdapter)?.updateItems(ff)
    }

    open fun setupAdapter(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemToggleChangedListener2(ViewIds.viewT4) {
            viewModel.setTheme(
                if (it == ViewIds.viewU4) {
                    ThemeMode.Dark
                } else {
                    ThemeMode.Light
                }
            )
            // The list is rebuilt directly from the current template; with no template the theme
            // is still set but the list is left as it is.
            val template = viewModel.template.value ?: return@setOnListItemToggleChangedListener2
            refreshTheme(template)
        }
    }

    fun setAction(action: (TileTemplate) -> Boolean) {
        viewModel.updateTemplateForMode(tileMode, action)
    }

    /** The same update, typed as this mode's template class (a template of this mode is of it). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("setTypedAction")
    fun <T : TileTemplate> setAction(action: (T) -> Boolean) = setAction { template: TileTemplate -> action(template as T) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored first so that refreshes can find the list; cleared again in onDestroyView.
        with(RefreshListBinding.inflate(inflater, container, false).also { this.binding = it }) {
            with(root) {
                attachLayoutListener(list)
                // Pull-to-refresh stays off; the template observer only ever stops the indicator.
                swipeRefresh.isEnabled = false
            }
            list.applyInsets()
            val listAdapter = ZenbefenListAdapter().also(::setupAdapter)
            list.adapter = listAdapter

            // Change animations are off, so updated rows are rebound in place rather than
            // cross-faded.
            with(OvershootItemAnimator(OvershootInterpolator(1.0f))) {
                supportsChangeAnimations = false
                list.itemAnimator = this
            }


            return this.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.list?.adapter as ZenbefenListAdapter?)?.clearListeners()
        // Dropping the binding lets the views be released; after this, refreshTheme finds no
        // adapter and does nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // LiveData delivers its current value on observe, so the first render comes from here;
        // templates of other modes are ignored.
        viewModel.template.observe(viewLifecycleOwner) { template ->
            binding?.swipeRefresh?.isRefreshing = false
            if (template != null && template.mode == tileMode) {
                refreshTheme(template)
            }
        }
        viewModel.themeLive.observe(viewLifecycleOwner) { mode ->
            val template = viewModel.template.value ?: return@observe
            // Theme changes only re-render templates that have theme settings, and only when the
            // mode differs from the one last drawn.
            if (template !is HasThemeSettings) return@observe
            if (mode != currentMode && template.mode == tileMode) {
                refreshTheme(template)
            }
        }
    }

    private fun getTemplateOf(mode: TileMode): TileTemplate? {
        val template = viewModel.template.value ?: return null
        if (template.mode != mode) return null
        return template
    }
}
