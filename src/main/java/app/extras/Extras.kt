package app.extras

abstract class Extras {
    /**
     * MutableExtras copies this map directly from its initial Extras instead of calling getExtra.
     */
    val values: MutableMap<ExtrasKey, Any?> = mutableMapOf()

    /**
     * Returns the Extra associated with the given key.
     */
    abstract fun getExtra(key: ExtrasKey): Any?

    /**
     * Base class for keys used to store Extras data.
     * See [Extras.getExtra].
     */
    interface ExtrasKey

    /**
     * Implementation of Extras that is always empty.
     */
    object EmptyExtras : Extras() {
        /**
         * Ignores values, so every key reads as null.
         */
        override fun getExtra(key: ExtrasKey): Any? {
            return null
        }
    }
}
