/*
 * A lazily built FragmentComponentManager supplies this fragment's Hilt component; onAttach casts
 * that component to CanvasFragmentInjector and hands it the fragment, and the default ViewModel
 * factory is wrapped by DefaultViewModelFactories so view models are created through the
 * component.
 */
package app.constructor.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Hilt base of the widget canvas ([WidgetListConstructorFragment]): injects it once, on attach,
 * through [CanvasFragmentInjector].
 */
abstract class ActionMarkerD : Fragment(), GeneratedComponentManagerHolder {

    private val fragmentComponentManager: FragmentComponentManager by lazy { FragmentComponentManager(this) }
    /**
     * Set before the inject call, so a second attach of the same instance does not inject again.
     */
    private var injected = false

    override fun componentManager(): GeneratedComponentManager<*> = fragmentComponentManager

    override fun generatedComponent(): Any = fragmentComponentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting this to WidgetListConstructorFragment throws for any other subclass.
        if (!injected) {
            injected = true
            (generatedComponent() as CanvasFragmentInjector).injectCanvas(this as WidgetListConstructorFragment)
        }
    }
}
