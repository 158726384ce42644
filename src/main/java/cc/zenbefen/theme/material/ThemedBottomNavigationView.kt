package cc.zenbefen.theme.material

import android.content.Context
import com.google.android.material.bottomnavigation.b_2

internal class ThemedBottomNavigationView(context: Context) : b_2(context) {

    /**
     * Returns a MarginBottomNavigationView wherever the base class calls f.
     */
    override fun f(context: Context): com.google.android.material.navigation.b_2 {
        return MarginBottomNavigationView(context)
    }
}
