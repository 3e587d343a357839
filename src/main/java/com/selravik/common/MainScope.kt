package com.selravik.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Each launch gets its own job; Main.immediate runs inline when already on main.
 */
object MainScope : CoroutineScope {

    // A fresh job is created on every access.
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main.immediate
}
