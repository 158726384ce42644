package cc.zenbefen.theme

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The content container of the account screens (contacts, scroll and settings forms, fragment
 * host). The screens pad it from the window insets (setTopPaddingInsetsListener,
 * setAppBarInsetsListener); it hands the insets on to its children as any ViewGroup does.
 */
class InsetsConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr)
