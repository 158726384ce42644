package app.eventlog

/**
 * Hears a tap on a row of the event list, by the row's adapter position.
 */
interface ItemClickListener {
    fun onItemClick(position: Int)
}
