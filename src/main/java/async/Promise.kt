/*
 * Holds one optional value under synchronization until the promise ends either cancelled or done.
 * Cancel hooks and completion callbacks gather until then. cancel runs every hook and then every
 * callback, while onComplete and finish drop both without running them. consume and finish hand
 * the value to an action at most once, after which isFinished blocks further changes.
 */
package async

import java.util.concurrent.Future

class Promise(initialValue: Any? = null) : CancellablePromise {
    private val cancellables = ArrayList<Cancelable>()
    private val callbacks = ArrayList<CompletionCallback>()

    private var value: Any? = null
    private var _isConsumed = false
    private var _isDone = false
    private var _isCancelled = false

    init {
        setValue(initialValue)
    }

    @Synchronized
    override fun isCancelled(): Boolean = _isCancelled

    @Synchronized
    override fun isDone(): Boolean = _isDone

    override val isConsumed: Boolean
        @Synchronized get() = _isConsumed

    @Synchronized
    override fun addCancelable(cancelable: Cancelable) {
        // A done promise drops new hooks silently, while a cancelled one fires the hook at once so
        // late work still stops.
        if (isDone()) {
            return
        }

        if (isCancelled()) {
            cancelable.cancel()
            return
        }

        cancellables.add(cancelable)
    }

    @Synchronized
    fun addCallback(callback: CompletionCallback) {
        if (isFinished) {
            return
        }

        callbacks.add(callback)
    }

    @Synchronized
    fun getValue(): Any? = value

    fun addFuture(future: Future<*>) {
        addCancelable(Cancelable.fromFuture(future))
    }

    fun whenNotCancelled(block: (Any?) -> Unit) {
        if (!isCancelled()) {
            block(getValue())
        }
    }

    @Synchronized
    fun setValue(value: Any?) {
        // Once finished, any write stores null, so a finished promise never holds a value.
        this.value = if (isFinished) null else value
    }

    @Synchronized
    override fun cancel() {
        if (isFinished) return

        for (cancelable in cancellables) {
            cancelable.cancel()
        }

        cancellables.clear()

        for (callback in callbacks) {
            callback.run()
        }

        callbacks.clear()

        _isCancelled = true

        setValue(null)
    }

    @Synchronized
    override fun consume(action: (Any) -> Unit) {
        if (isFinished) {
            return
        }

        // The value is read and cleared before cancel, so cancel's own setValue(null) cannot lose
        // it, and the action runs after hooks and callbacks have fired.
        val value = getValue()

        setValue(null)
        cancel()

        if (value != null) {
            _isConsumed = true
            action(value)
        }
    }

    @Synchronized
    override fun onComplete() {
        if (isFinished) {
            return
        }

        cancellables.clear()

        _isDone = true

        callbacks.clear()
        setValue(null)
    }

    @Synchronized
    override fun finish(action: (Any) -> Unit) {
        if (isFinished) {
            return
        }

        // Unlike consume, finish marks the promise done rather than cancelled, so hooks and
        // callbacks are dropped without running.
        _isDone = true
        callbacks.clear()
        val value = getValue()
        if (value != null) {
            setValue(null)
            _isConsumed = true
            action(value)
        }
    }

    interface CompletionCallback {
        fun run()
    }

    companion object {
        /**
         * Built once when the companion is initialized; every completedEmpty read returns this
         * same already-done instance.
         */
        private val EMPTY = createCompleted()

        private fun createCompleted(): Promise {
            val promise = Promise()
            promise.onComplete()
            return promise
        }

        val completedEmpty: Promise
            get() = EMPTY
    }
}
