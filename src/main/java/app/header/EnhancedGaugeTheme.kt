/*
 * Gives the header editor's fragments a Hilt fragment component. A lazily built
 * FragmentComponentManager supplies the component, the view model factory is wrapped by Hilt's,
 * and onAttach injects the fragment once.
 */
package app.header

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import headeredit.HeaderFragmentInjector

/**
 * Hilt base of the header editor's screens ([HeaderFragment]): injects the fragment once, on
 * attach, through [HeaderFragmentInjector].
 */
abstract class EnhancedGaugeTheme : Fragment(), GeneratedComponentManagerHolder {

    /**
     * Built on first access, which happens no later than the first onAttach.
     */
    private val fragmentComponentManager: FragmentComponentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    override fun componentManager(): GeneratedComponentManager<*> = fragmentComponentManager

    override fun generatedComponent(): Any = fragmentComponentManager.generatedComponent()

    /**
     * Hilt's factory wraps the default one, so Hilt view models can be created for this fragment.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the same instance attaches again, the flag is already set and injection is skipped.
        if (!injected) {
            injected = true
            (generatedComponent() as HeaderFragmentInjector).injectHeader(this)
        }
    }
}
