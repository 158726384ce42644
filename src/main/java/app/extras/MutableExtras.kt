package app.extras

/**
 * Implementation of Extras that allows mutation.
 */
class MutableExtras(initialExtras: Extras = Extras.EmptyExtras) : Extras() {
    init {
        // Copies entries into this instance's own map, so later puts don't reach initialExtras.
        values.putAll(initialExtras.values)
    }

    /**
     * A key stored with null and an absent key both return null.
     */
    override fun getExtra(key: Extras.ExtrasKey) = values[key]

    /**
     * Associates an Extra value with an ExtrasKey.
     */
    fun putExtra(key: Extras.ExtrasKey, value: Any?) {
        values[key] = value
    }
}
