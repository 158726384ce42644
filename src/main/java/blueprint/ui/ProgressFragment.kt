/*
 * Shows a circular progress view; it keeps no binding or listeners, and onViewCreated only
 * requests insets to be applied.
 */
package blueprint.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import theme.binding.CircularProgressBinding

class ProgressFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = CircularProgressBinding.inflate(inflater, container, false).root

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Requests insets once the view exists so inset handling set on the view is applied.
        ViewCompat.requestApplyInsets(view)
    }
}
