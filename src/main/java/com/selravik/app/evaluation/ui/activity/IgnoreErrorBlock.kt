/*
 * Takes any Throwable and does nothing with it, discarding the error.
 */
package com.selravik.app.evaluation.ui.activity

object IgnoreErrorBlock : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        //ignore
    }
}
