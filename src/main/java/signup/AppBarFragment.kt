/*
 * Hosts a collapsing app bar with back navigation and an insets container whose layout follows
 * PercentWidthOrientation. The binding exists only between onCreateView and onDestroyView, and
 * createOrientationHelper dereferences it with !!, so it must run while the view exists.
 */
package signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import cc.zenbefen.theme.material.setAppBarInsetsListener
import cc.zenbefen.theme.material.setBackNavigation
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import app.databinding.ContactsScreenBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation

/**
 * Screen block that helps to manage Toolbar, NavigationButton and screen orientation
 */
class AppBarFragment : ConfigurationAwareFragment() {

    private var binding: ContactsScreenBinding? = null

    override fun createOrientationHelper(): LayoutMode = PercentWidthOrientation(
        binding!!.insetsContainer
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ContactsScreenBinding.inflate(inflater, container, false)

        // Routes window insets to the collapsing app bar; the extra callback does nothing.
        binding!!.root.setAppBarInsetsListener(binding!!.collapsingAppBar) { _, _ -> }
        binding!!.collapsingAppBar.setBackNavigation(this)

        binding!!.insetsContainer.setTopPaddingInsetsListener()

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a fresh insets pass so the listeners installed in onCreateView receive current
        // insets.
        ViewCompat.requestApplyInsets(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the back-navigation listener before dropping the binding, so the toolbar stops
        // referencing this fragment.
        binding?.collapsingAppBar?.setNavigationOnClickListener(null)
        binding = null
    }

}
