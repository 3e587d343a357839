/*
 * Wraps a fragment as a producer function that returns that same fragment on every call.
 */
package com.selravik.user.ui

import androidx.fragment.app.Fragment

internal class FragmentOwnerProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
