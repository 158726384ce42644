package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/**
 * Adds no behaviour. ZenbefenLayoutInflater substitutes it for AppBarLayout tags.
 */
class ZenbefenMaterialAppBarLayout : AppBarLayout {

    @Suppress("unused")
    constructor(context: Context) : super(context)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
