package placeholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding9.PlaceholderBinding

/**
 * The empty screen the shell shows in place of its main fragment when the resources that fragment
 * needs can't be loaded.
 */
class PlaceholderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PlaceholderBinding.inflate(inflater, container, false).root
    }
}
