/*
 * Throwable handler that discards every error it receives and does nothing else.
 */
package com.selravik.user.ui

internal object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) = ignoreError(p1)

    @Suppress("UNUSED_PARAMETER")
    private fun ignoreError(t: Throwable) = Unit
}
