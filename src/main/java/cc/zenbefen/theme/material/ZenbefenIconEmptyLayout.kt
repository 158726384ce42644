/*
 * Shows an empty-state screen inside a scroll view: an icon, two text views and two buttons,
 * inflated into a ConstraintLayout that fills the viewport. XML attributes are applied once during
 * construction, and the public setters later change each part in place through the same binding.
 * Every String or IconSpec setter treats null or empty as absent and passes that view to hideView,
 * so hideWhenEmpty decides whether absent parts collapse or keep their space.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.theme.utils.ThemeIcons
import app.ui.binding9.ActionButtonsBinding
import app.res3.LayoutIds
import app.res3.Styleable

public class ZenbefenIconEmptyLayout : ScrollView {

    /**
     * Read from XML in initView before any setter runs there; it stays false with the context-only
     * constructor, so absent parts are then only made invisible.
     */
    private var hideWhenEmpty: Boolean = false
    private lateinit var binding: ActionButtonsBinding

    public constructor(context: Context) : super(context) {
        initView(context, null)
    }

    // Empty content either collapses the view or only hides it, keeping its space
    private fun hideView(view: View) {
        if (hideWhenEmpty) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Makes the inner layout at least as tall as the viewport when its content is shorter,
        // while taller content scrolls.
        isFillViewport = true
        clipToPadding = false
        val constraintLayout = ConstraintLayout(context)
        constraintLayout.clipToPadding = false
        addView(
            constraintLayout,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // The views are attached to constraintLayout, and the binding below is built from that
        // same layout, so it finds them there.
        LayoutInflater.from(context).inflate(LayoutIds.emptyLayout, constraintLayout, true)
        binding = ActionButtonsBinding.bind(constraintLayout)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, Styleable.emptyLayoutAttrs)
            // Read first so the setters below already know whether an absent value collapses or
            // only hides its view.
            hideWhenEmpty = array.getBoolean(Styleable.emptyLayoutHideWhenEmpty, false)
            setIcon(array.getString(Styleable.emptyLayoutIcon))
            setTitle(array.getString(Styleable.emptyLayoutTitle))
            setText(array.getString(Styleable.emptyLayoutText))
            setPrimaryContent(
                array.getString(Styleable.emptyLayoutPrimaryText),
                array.getString(Styleable.emptyLayoutPrimaryIcon)
            )
            setSecondaryContent(
                array.getString(Styleable.emptyLayoutSecondaryText),
                array.getString(Styleable.emptyLayoutSecondaryIcon)
            )
            array.recycle()
        }
    }

    /**
     * Takes the text and the icon spec as resource ids and always shows the button, even when the
     * strings are empty, unlike setPrimaryContent.
     */
    public fun setPrimaryResources(stringRes: Int, iconStringRes: Int) {
        binding.firstButton.setText(stringRes)
        binding.firstButton.setZenbefenIcon(resources.getString(iconStringRes))
        binding.firstButton.visibility = View.VISIBLE
    }

    /**
     * A null or empty title hides the button; a null icon spec keeps the icon the button already
     * has, so only a non-null spec replaces it.
     */
    public fun setPrimaryContent(title: String?, zenbefenIconSpec: String? = null) {
        if (title.isNullOrEmpty()) {
            hideView(binding.firstButton)
        } else {
            binding.firstButton.text = title
            if (zenbefenIconSpec != null) {
                binding.firstButton.setZenbefenIcon(zenbefenIconSpec)
            }
            binding.firstButton.visibility = View.VISIBLE
        }
    }

    public fun setSecondaryResources(stringRes: Int, iconStringRes: Int) {
        binding.secondButton.setText(stringRes)
        binding.secondButton.setZenbefenIcon(resources.getString(iconStringRes))
        binding.secondButton.visibility = View.VISIBLE
    }

    public fun setSecondaryContent(title: String?, zenbefenIconSpec: String? = null) {
        if (title.isNullOrEmpty()) {
            hideView(binding.secondButton)
        } else {
            binding.secondButton.text = title
            if (zenbefenIconSpec != null) {
                binding.secondButton.setZenbefenIcon(zenbefenIconSpec)
            }
            binding.secondButton.visibility = View.VISIBLE
        }
    }

    /**
     * Resolves the string and goes through the String overload, so a resource holding an empty
     * string hides the icon.
     */
    public fun setIcon(stringRes: Int) {
        setIcon(context.getString(stringRes))
    }

    /**
     * Sends the listener to the binding's root view rather than to this ScrollView.
     */
    public override fun setOnClickListener(clickListener: OnClickListener?) {
        binding.rootView.setOnClickListener(clickListener)
    }

    /**
     * Shows the button with text only and clears any earlier icon by passing null.
     */
    public fun setPrimaryButton(stringRes: Int) {
        binding.firstButton.setText(stringRes)
        binding.firstButton.setZenbefenIcon(null)
        binding.firstButton.visibility = View.VISIBLE
    }

    public fun setPrimaryOnClickListener(clickListener: OnClickListener?) {
        binding.firstButton.setOnClickListener(clickListener)
    }

    public fun setSecondaryOnClickListener(clickListener: OnClickListener?) {
        binding.secondButton.setOnClickListener(clickListener)
    }

    /**
     * Writes to titleText, the same view as setText(String); the setTitle overloads write to
     * subtitleText.
     */
    public fun setText(stringRes: Int) {
        binding.titleText.setText(stringRes)
        binding.titleText.visibility = View.VISIBLE
    }

    public fun setTitle(stringRes: Int) {
        binding.subtitleText.setText(stringRes)
        binding.subtitleText.visibility = View.VISIBLE
    }

    public fun setIcon(zenbefenIconSpec: String?) {
        if (zenbefenIconSpec.isNullOrEmpty()) {
            hideView(binding.iconView)
        } else {
            binding.iconView.setIcon(zenbefenIconSpec)
            binding.iconView.visibility = View.VISIBLE
        }
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    public fun setText(title: String?) {
        if (title.isNullOrEmpty()) {
            hideView(binding.titleText)
        } else {
            binding.titleText.text = title
            binding.titleText.visibility = View.VISIBLE
        }
    }

    public fun setTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            hideView(binding.subtitleText)
        } else {
            binding.subtitleText.text = title
            binding.subtitleText.visibility = View.VISIBLE
        }
    }

    public fun setIcon(icon: ThemeIcons.IconSpec?) {
        if (icon == null) {
            hideView(binding.iconView)
        } else {
            binding.iconView.setIcon(icon)
            binding.iconView.visibility = View.VISIBLE
        }
    }
}
