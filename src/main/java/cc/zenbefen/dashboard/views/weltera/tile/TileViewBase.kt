/*
 * Abstract TileView subclass that adds only the two view constructors.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet

abstract class TileViewBase : TileView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
