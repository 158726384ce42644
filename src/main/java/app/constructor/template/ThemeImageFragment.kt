/*
 * Fills a container with a single image view whose drawable is read from the themeImage attribute
 * of the inflating context's theme. The binding is kept only until onDestroyView.
 */
package app.constructor.template

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.res3.ThemeAttrs
import cc.zenbefen.theme.material.ZenbefenImageView
import ui.binding.ContainerBinding

class ThemeImageFragment : Fragment() {

    private var binding: ContainerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        with(ContainerBinding.inflate(inflater, container, false)) {
            binding = this

            val typedValue = TypedValue()
            val theme: Resources.Theme = inflater.context.theme
            // Passing true resolves references, so resourceId holds the final drawable id rather
            // than another attribute.
            theme.resolveAttribute(ThemeAttrs.themeImage, typedValue, true)

            root.addView(ZenbefenImageView(inflater.context).apply {
                setImageResource(typedValue.resourceId)
            })

            return root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
