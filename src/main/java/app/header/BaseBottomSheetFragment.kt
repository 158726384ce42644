/*
 * Gives the header's widget sheet a Hilt fragment component. A lazily built
 * FragmentComponentManager supplies the component, and the default view model factory is wrapped
 * by Hilt's. onAttach injects the fragment through that component once per instance.
 */
package app.header

import app.constructor.fragment.CanvasFragmentInjector

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.dialogs.BaseSheetDialogFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Hilt base of the header's widget sheet ([WidgetListFragment]), a bottom sheet opened
 * fully expanded when [isForceAnchorOnResume] is set; injects it once, on attach, through
 * [CanvasFragmentInjector].
 */
abstract class BaseBottomSheetFragment(isForceAnchorOnResume: Boolean, style: Int) :
    BaseSheetDialogFragment(isForceAnchorOnResume, style), GeneratedComponentManagerHolder {

    /**
     * Built on first access, which happens no later than the generatedComponent call in the first
     * onAttach.
     */
    private val fragmentComponentManager: FragmentComponentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    override fun componentManager(): GeneratedComponentManager<*> = fragmentComponentManager

    override fun generatedComponent(): Any = fragmentComponentManager.generatedComponent()

    /**
     * Hilt's factory wraps the default one, so view models with Hilt bindings can be created for
     * this fragment.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            // The flag is set before injecting, so a later attach of the same instance skips
            // injection. The cast to WidgetListFragment fails for any other subclass.
            injected = true
            (generatedComponent() as CanvasFragmentInjector).injectHeaderWidgets(this as WidgetListFragment)
        }
    }
}
