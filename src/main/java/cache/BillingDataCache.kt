package cache

/**
 * The plan names and descriptions fetched from the server, kept for the rest of the process so
 * the billing screen asks the network once.
 */
object BillingDataCache {
    @Volatile
    private var planData: Map<Any?, Any?>? = null

    /**
     * The map last saved, keyed by lowercase tier name; null before the first save.
     */
    fun load(): Map<Any?, Any?>? = planData

    fun save(map: Map<*, *>) {
        planData = HashMap(map)
    }
}
