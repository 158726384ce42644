package app.animation

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator of the event lists: rows fade and move in and out, but a row whose content
 * changes is rebound in place rather than cross-faded.
 */
class ListItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
