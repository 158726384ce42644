package cc.zenbefen.theme.material

import android.content.Context
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.navigation.NavigationBarItemView

internal class ThemedBottomNavigationView(context: Context) : BottomNavigationMenuView(context) {

    /**
     * Returns a MarginBottomNavigationView wherever the base class creates an item view.
     */
    override fun createNavigationBarItemView(context: Context): NavigationBarItemView {
        return MarginBottomNavigationView(context)
    }
}
