package app.coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

// The value of a closed last node's next reference
private val CLOSED = Any()

/**
 * Node of a concurrent linked list. The `next` reference of the last node can be
 * set to [CLOSED] to forbid any further additions.
 */
abstract class LockFreeLinkedListNode(prev: LockFreeLinkedListNode?) {
    @Volatile
    private var _next: Any? = null // Node | CLOSED

    @Volatile
    private var _prev: Any? = prev

    // Node or CLOSED
    private val nextOrClosed: Any?
        get() = nextUpdater.get(this)

    // The nearest node on the left that is not removed
    private val aliveLeft: LockFreeLinkedListNode?
        get() {
            var cur = prev
            while (cur != null && cur.isRemoved) {
                cur = prevUpdater.get(cur) as LockFreeLinkedListNode?
            }
            return cur
        }

    // The nearest node on the right that is not removed, or the tail
    private val aliveRight: LockFreeLinkedListNode
        get() {
            // Skips removed nodes but stops at the tail even if it is removed, because the tail is
            // never unlinked.
            var cur = next!!
            while (cur.isRemoved) {
                cur = cur.next ?: return cur
            }
            return cur
        }

    val next: LockFreeLinkedListNode?
        get() = nextOrClosed.let { if (it === CLOSED) null else it as LockFreeLinkedListNode? }

    val prev: LockFreeLinkedListNode?
        get() = prevUpdater.get(this) as LockFreeLinkedListNode?

    val isTail: Boolean
        get() = next == null

    abstract val isRemoved: Boolean

    fun clearPrev() {
        prevUpdater.lazySet(this, null)
    }

    /**
     * Succeeds only while next is still null, so a closed node never gains a successor and a
     * linked node cannot be closed.
     */
    fun markAsClosed(): Boolean = nextUpdater.compareAndSet(this, null, CLOSED)

    fun trySetNext(value: LockFreeLinkedListNode): Boolean = nextUpdater.compareAndSet(this, null, value)

    // Unlinks this node by connecting its nearest alive neighbours
    fun remove() {
        // The tail is never removed, so the list always keeps a last node to link to or close.
        if (isTail) return
        // Retries while the chosen left, or a right that is not the tail, was removed meanwhile,
        // since links to it would be stale.
        do {
            val left = aliveLeft
            val right = aliveRight
            // point right's prev to left unless it has been cleared
            while (true) {
                val oldPrev = prevUpdater.get(right)
                // A cleared prev stays null; otherwise it is pointed at left, past the removed
                // nodes.
                if (prevUpdater.compareAndSet(right, oldPrev, if (oldPrev == null) null else left)) break
            }
            if (left != null) nextUpdater.set(left, right)
        } while (right.isRemoved && !right.isTail || left != null && left.isRemoved)
    }

    companion object {
        private val nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, Any::class.java, "_next")
        private val prevUpdater =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, Any::class.java, "_prev")
    }
}
