// Stand-in for Mapbox Search (the SDK's AsyncOperationTask, in the app's package app.geo.task), for this app's build: a running search request that can be cancelled.
package app.geo.task

interface CancellableTask {
    val isDone: Boolean
    val isCancelled: Boolean

    fun cancel()
}
