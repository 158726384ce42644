package cc.zenbefen.theme.material

import android.view.View
import cc.zenbefen.theme.utils.TouchDelegateExpander

/**
 * A tile's switch is small inside a large tile: once the switch is laid out (posted, so it runs
 * after inflation), its parent hands it an enlarged touch area.
 */
fun ZenbefenSwitch.setupSwitch() {
    val parentView = parent as? View ?: return
    parentView.post(TouchDelegateExpander(this, parentView))
}
