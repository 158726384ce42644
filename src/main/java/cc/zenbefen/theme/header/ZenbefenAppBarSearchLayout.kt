/*
 * Builds a search bar from an inflated layout with an edit text, a close button and a clear
 * button. A single TextWatcher, created in the constructor, reports trimmed query text to
 * onQueryTextListener and toggles the clear button. The searchQuery setter detaches that watcher
 * while writing text programmatically. Close clicks go through onCloseClickListener, and the clear
 * button empties the field, which passes back through the watcher.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.theme.material.ZenbefenMaterialEditText
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import app.resources5.ResourceIds
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.ThemeAttrs
import app.res3.ViewIds
import app.util2.DeviceUtils

/**
 * App bar layout with a search field, a close button and a clear button.
 */
class ZenbefenAppBarSearchLayout : ConstraintLayout {

    lateinit var searchEditText: ZenbefenMaterialEditText
        private set

    private lateinit var closeButton: ZenbefenMaterialIconButton
    private lateinit var clearButton: ZenbefenMaterialIconButton
    private lateinit var textWatcher: TextWatcher

    private var queryTextListener: ((String) -> Unit)? = null
    private var closeClickListener: (() -> Unit)? = null

    var onQueryTextListener: ((String) -> Unit)?
        get() = queryTextListener
        set(value) { queryTextListener = value }

    var onCloseClickListener: (() -> Unit)?
        get() = closeClickListener
        set(value) { closeClickListener = value }

    var searchHint: CharSequence?
        get() = searchEditText.hint
        set(value) { searchEditText.hint = value }

    var searchQuery: CharSequence?
        get() = searchEditText.text
        set(value) {
            // Equal text returns early, so the cursor and selection are left alone.
            if (searchEditText.text.toString() == value) return

            searchEditText.run {
                // Detaching the watcher keeps a programmatic query from reaching
                // onQueryTextListener or changing the clear button.
                removeTextChangedListener(textWatcher)
                setText(value)
                // A null value leaves empty text, so the cursor goes to position 0; otherwise the
                // cursor goes to the end of the text.
                val len = text?.length ?: 0
                setSelection(len)
                isCursorVisible = true
                addTextChangedListener(textWatcher)
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, ThemeAttrs.appBarSearchStyle)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        MaterialThemeOverlay.wrap(
            context,
            attrs,
            ThemeAttrs.appBarSearchStyle,
            StyleRes.appBarSearch
        ),
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(LayoutIds.appBarSearch, this, true)

        searchEditText = findViewById<ZenbefenMaterialEditText>(ViewIds.searchEditText)!!
        closeButton = findViewById<ZenbefenMaterialIconButton>(ViewIds.closeButton)!!
        clearButton = findViewById<ZenbefenMaterialIconButton>(ViewIds.clearButton)!!
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Queries are reported only while this layout is visible, and they are trimmed:
                // typing "  cat " reports "cat".
                if (visibility == VISIBLE) {
                    onQueryTextListener?.invoke(s?.toString()?.trim() ?: "")
                }
                // This checks the untrimmed text, so spaces alone show the clear button while ""
                // is reported. INVISIBLE keeps the button's space in the layout.
                clearButton.visibility = if (s.isNullOrEmpty()) {
                    INVISIBLE
                } else {
                    VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }

        searchEditText.run {
            disableFocusStyling()
            addTextChangedListener(textWatcher)
        }
        closeButton.run {
            // Picks one of two string resources as the button text, depending on layout direction.
            // The click reads closeClickListener at click time.
            setText(if (DeviceUtils.isRtl(this@ZenbefenAppBarSearchLayout)) ResourceIds.searchCloseRtl else ResourceIds.searchCloseLtr)
            setOnClickListener { closeClickListener?.invoke() }
        }
        // Goes through the attached watcher, so listeners get "" when visible and the clear button
        // hides.
        clearButton.setOnClickListener { searchEditText.setText("") }
    }
}
