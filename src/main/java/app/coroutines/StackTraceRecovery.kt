/*
 * Looks up two class names when the file loads, falling back to fixed names when a lookup fails.
 * It also builds an artificial coroutine-boundary stack frame; passThrough returns its receiver
 * unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import _COROUTINE.ArtificialStackFrames

private val baseContinuationClassName =
    runCatching { Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").canonicalName }
        .getOrDefault("kotlin.coroutines.jvm.internal.BaseContinuationImpl")

private val recoveryClassName =
    runCatching { Class.forName("app.coroutines.StackTraceRecoveryKt").canonicalName }
        .getOrDefault("kotlinx.coroutines.internal.StackTraceRecoveryKt")

private val artificialFrame = ArtificialStackFrames().coroutineBoundary()

@Suppress("UNUSED")
fun Throwable.passThrough() = this
