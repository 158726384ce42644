@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

@JvmField
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

// Yields 0 when there are no thread context elements, the element itself when there is exactly one,
// otherwise their number
private val countAll = { countOrElement: Any?, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        // The first element turns the 0 seed into the element itself; a second then counts that
        // one as 1, giving 2. Three elements give 3.
        val inCount = countOrElement as? Int ?: 1
        if (inCount == 0) element else inCount + 1
    } else {
        countOrElement
    }
}

// Finds the first thread context element
private val findOne = { found: ThreadContextElement<*>?, element: CoroutineContext.Element ->
    found ?: element as? ThreadContextElement<*>
}

// Updates every thread context element and records its previous state
private val updateElements = { state: ThreadContextSnapshot, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        state.append(element, element.updateThreadContext(state.context))
    }
    state
}

/**
 * Updates the thread context elements of [context].
 * Returns the previous state to be passed to [restoreThreadContext] later.
 */
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is used in place of counting the elements again.
    val countOrElement = oldState ?: threadContextElements(context)
    return when {
        countOrElement === 0 -> NO_THREAD_ELEMENTS
        countOrElement is Int -> {
            // Several elements: each one's previous value is kept in a snapshot sized by the
            // count.
            context.fold(ThreadContextSnapshot(context, countOrElement as Int), updateElements)
        }
        else -> {
            // Exactly one element: its previous value is returned as is, with no snapshot.
            @Suppress("UNCHECKED_CAST")
            (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }
}

/**
 * Restores the state returned by [updateThreadContext].
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    when {
        oldState === NO_THREAD_ELEMENTS -> return
        oldState is ThreadContextSnapshot -> oldState.restore(context)
        else -> {
            @Suppress("UNCHECKED_CAST")
            (context.fold(null, findOne) as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
        }
    }
}

// returns 0, the single ThreadContextElement of the context, or the number of such elements
internal fun threadContextElements(context: CoroutineContext): Any =
    context.fold(0, countAll)!!
