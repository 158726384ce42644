/*
 * Shows an optional title above a vertical list of clickable contact lines, inside a filled shape
 * background. Construction inflates the layout and reads the styled attributes. It keeps the
 * contact text appearance and colours in fields, then passes the title and the contact and label
 * arrays to setLabel and setContacts. On each call, setContacts rebuilds the list, turning every
 * e-mail, web or phone entry into a linked text view through createLinkedText. Both public setters
 * use the binding, which every constructor assigns first.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import app.ui.binding9.TextLinearBinding
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.util2.LinkUtils
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

class ZenbefenContactsLayout : LinearLayout {

    /**
     * Kept after the attributes are recycled, so every contact view that setContacts builds,
     * including on later outside calls, gets the same colours; null leaves a view's own colours.
     */
    private var textColors: ColorStateList? = null
    /**
     * -1 means no appearance was set, and each contact view is checked against it before styling.
     */
    private var textAppearance: Int = -1
    private lateinit var binding: TextLinearBinding

    companion object ContactLinkFactory {
        // Wraps an e-mail, web address or phone number into a clickable span
        private fun createLinkedText(person: String, label: CharSequence?): SpannableStringBuilder? {
            return when {
                Patterns.EMAIL_ADDRESS.toRegex().matches(person) -> {
                    SpannableStringBuilder(label ?: person).apply {
                        setSpan(
                            LinkUtils.NoUnderlineURLSpan("mailto:$person"),
                            0,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                Patterns.WEB_URL.toRegex().matches(person) -> {
                    SpannableStringBuilder(label ?: person).apply {
                        setSpan(
                            LinkUtils.NoUnderlineURLSpan(person),
                            0,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                android.util.Patterns.PHONE.matcher(person).matches() -> {
                    SpannableStringBuilder(label ?: person).apply {
                        setSpan(
                            LinkUtils.NoUnderlineURLSpan("tel:$person"),
                            0,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                else -> null
            }
        }
    }

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(LayoutIds.contacts_layout, this, true)
        binding = TextLinearBinding.bind(this)
        // Only called from API 26 on, the level that added autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewCompat.setImportantForAutofill(binding.titleText, 2)
        }

        // Values fall back to the contactsLayoutStyle theme attribute and then to the
        // Widget_ContactsLayout style when the XML sets none.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            Styleable.ZenbefenContactsLayout,
            ThemeAttrs.contactsLayoutStyle,
            StyleRes.Widget_ContactsLayout
        )
        // -1 stands for an absent array resource and maps to null, which setContacts treats as no
        // contacts.
        val emails: Array<String>? = typedArray.getResourceId(Styleable.ZenbefenContactsLayout_contacts, -1).let {
            if (it != -1) {
                context.resources.getStringArray(it)
            } else {
                null
            }
        }

        val persons: Array<String>? = typedArray.getResourceId(Styleable.ZenbefenContactsLayout_contactLabels, -1).let {
            if (it != -1) {
                context.resources.getStringArray(it)
            } else {
                null
            }
        }

        val title = typedArray.getString(Styleable.ZenbefenContactsLayout_label)
        val background = typedArray.getColorStateList(Styleable.ZenbefenContactsLayout_backgroundColor)
        val titleTextAppearance = typedArray.getResourceId(Styleable.ZenbefenContactsLayout_labelTextAppearance, -1)
        // null marks an unset label colour, so an opaque white one (-1) is applied too.
        val titleTextColor = if (typedArray.hasValue(Styleable.ZenbefenContactsLayout_labelTextColor)) typedArray.getColor(Styleable.ZenbefenContactsLayout_labelTextColor, 0) else null
        textAppearance = typedArray.getResourceId(Styleable.ZenbefenContactsLayout_contactTextAppearance, -1)
        textColors = typedArray.getColorStateList(Styleable.ZenbefenContactsLayout_contactTextColor)

        // Every value needed later has already been copied out, so the array can be recycled here.
        typedArray.recycle()

        if (titleTextAppearance != -1) {
            TextViewCompat.setTextAppearance(binding.titleText, titleTextAppearance)
        }

        if (titleTextColor != null) {
            binding.titleText.setTextColor(titleTextColor)
        }

        // Reads the shape settings from the same attributes and default style as above, so corner
        // settings sit beside the other attributes.
        val shapeModel = ShapeAppearanceModel.builder(
            context,
            attrs,
            ThemeAttrs.contactsLayoutStyle,
            StyleRes.Widget_ContactsLayout
        ).build()
        val materialDrawable = MaterialShapeDrawable(shapeModel).apply {
            // Zero stroke width leaves only the fill.
            strokeWidth = 0f
            fillColor = background
        }

        this.background = materialDrawable
        setLabel(title)
        // Kotlin arrays are invariant, so the String labels are copied into an Array<CharSequence>
        // to fit setContacts.
        setContacts(emails, persons?.map<String, CharSequence> { it }?.toTypedArray())
    }

    fun setContacts(emails: Array<String>?, persons: Array<CharSequence>?) {
        // Null or empty input only hides the container; its earlier children stay until the next
        // non-empty call.
        if (emails == null || emails.isEmpty()) {
            binding.contentLayout.visibility = View.GONE
            return
        }

        binding.contentLayout.removeAllViews()
        // Labels are used only when there is exactly one per contact; a count mismatch drops them
        // all, and each line shows its raw value.
        val hasPersons = persons != null && persons.size == emails.size

        var personId = 0
        emails.forEach { email ->
            val personItem =
                createLinkedText(email, if (hasPersons) persons!![personId] else null)
            // Counted for every entry, matched or not, so labels stay aligned with their contacts
            // by index even when an entry is skipped.
            personId++
            if (personItem != null) {
                val textView = ZenbefenMaterialTextView(context)
                if (textAppearance != -1) {
                    TextViewCompat.setTextAppearance(textView, textAppearance)
                }
                textColors?.let { textView.setTextColor(it) }
                textView.linksClickable = true
                textView.gravity = Gravity.CENTER_HORIZONTAL
                textView.text = personItem
                textView.movementMethod = LinkMovementMethod.getInstance()

                val params = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                )

                // The first added view gets no top margin; each later one is spaced by the
                // container's top padding.
                if (binding.contentLayout.childCount > 0) {
                    params.topMargin = binding.contentLayout.paddingTop
                }

                binding.contentLayout.addView(textView, params)
            }
        }

        // Shown even if no entry produced a view.
        binding.contentLayout.visibility = View.VISIBLE
        this.requestLayout()
    }

    fun setLabel(label: CharSequence?) {
        // Null or empty hides the title and leaves its previous text in place.
        if (label.isNullOrEmpty()) {
            binding.titleText.visibility = View.GONE
        } else {
            binding.titleText.text = label
            binding.titleText.visibility = View.VISIBLE
        }
    }
}
