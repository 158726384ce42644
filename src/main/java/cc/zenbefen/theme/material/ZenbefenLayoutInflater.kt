/*
 * Replaces the widgets that AppCompat and Material would create for standard layout tags with this
 * package's subclasses. AppCompat's inflation calls the typed create methods for known tags such
 * as Button or TextView, and createView for other tags. Each typed override returns its own widget
 * without consulting the parent. @Keep preserves the class through code shrinking, since AppCompat
 * looks up its view inflater by class name.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.theme.MaterialComponentsViewInflater

@Keep
class ZenbefenLayoutInflater : MaterialComponentsViewInflater() {
    /**
     * The AutoCompleteTextView tag gets SafeLongClickTextInputEditText, which must therefore be an
     * AppCompatAutoCompleteTextView to satisfy the return type.
     */
    override fun createAutoCompleteTextView(
        context: Context,
        attrs: AttributeSet?
    ): AppCompatAutoCompleteTextView {
        return SafeLongClickTextInputEditText(context, attrs)
    }

    /**
     * Takes precedence over the MaterialButton the parent inflater would return for a Button tag;
     * the check box, radio button and text view factories below do the same for their Material
     * variants.
     */
    override fun createButton(context: Context, attrs: AttributeSet): AppCompatButton {
        return ZenbefenMaterialButton(context, attrs)
    }

    override fun createCheckBox(context: Context, attrs: AttributeSet): AppCompatCheckBox {
        return ZenbefenMaterialCheckBox(context, attrs)
    }

    override fun createCheckedTextView(
        context: Context,
        attrs: AttributeSet
    ): AppCompatCheckedTextView {
        return MultiLineCheckedTextView(context, attrs)
    }

    override fun createEditText(context: Context, attrs: AttributeSet): AppCompatEditText {
        return ZenbefenMaterialEditText(context, attrs)
    }

    override fun createMultiAutoCompleteTextView(
        context: Context,
        attrs: AttributeSet
    ): AppCompatMultiAutoCompleteTextView {
        return SafeLongClickMultiAutoCompleteTextView(context, attrs)
    }

    override fun createRadioButton(context: Context, attrs: AttributeSet): AppCompatRadioButton {
        return ZenbefenMaterialRadioButton(context, attrs)
    }

    override fun createTextView(context: Context, attrs: AttributeSet): AppCompatTextView {
        return ZenbefenMaterialTextView(context, attrs)
    }

    /**
     * Tags without a dedicated factory reach here and are matched by the exact name written in
     * XML. The bare "Toolbar" tag is also mapped, so it inflates ZenbefenMaterialToolbar. Unlisted
     * names fall through to the Material inflater.
     */
    override fun createView(context: Context, name: String, attrs: AttributeSet): View? {
        // Matching is plain string equality, so a tag naming a subclass of these widgets, or the
        // same name in another package, reaches the else branch unchanged.
        return when (name) {
            "androidx.appcompat.widget.Toolbar",
            "com.google.android.material.appbar.MaterialToolbar",
            "Toolbar" -> ZenbefenMaterialToolbar(context, attrs)
            "com.google.android.material.appbar.AppBarLayout" -> ZenbefenMaterialAppBarLayout(
                context,
                attrs
            )
            "com.google.android.material.tabs.TabLayout" -> ZenbefenMaterialTabLayout(
                context,
                attrs
            )
            "com.google.android.material.bottomnavigation.BottomNavigationView" -> ZenbefenBottomNavigationView(
                context,
                attrs
            )
            else -> super.createView(context, name, attrs)
        }
    }
}
