package com.selravik.user.ui

class ResearchAuthErrorHandler : (Throwable) -> Unit {

    override operator fun invoke(it: Throwable) {
        onError(it)
    }

    // failures of the researcher lookup are ignored
    private fun onError(it: Throwable) {
    }

    /**
     * One shared instance is enough, since the handler keeps no state.
     */
    companion object {
        @JvmField
        val INSTANCE = ResearchAuthErrorHandler()
    }

}
