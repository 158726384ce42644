package ui.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.navigateBack
import cc.zenbefen.theme.header.AppBarHeader
import com.zenbefen.android.R

/**
 * A screen under the app's header: the header is made with the view and handed to setupAppBar,
 * which subclasses extend. By default its back button leads to the previous screen.
 */
abstract class BaseToolbarFragment : Fragment() {

    open fun setupAppBar(appBarLayout: AppBarHeader) {
        appBarLayout.showBackButton()
        appBarLayout.setNavigationOnClickListener { navigateBack() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.toolbar_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAppBar(ViewCompat.requireViewById<AppBarHeader>(view, R.id.app_bar))
    }
}
