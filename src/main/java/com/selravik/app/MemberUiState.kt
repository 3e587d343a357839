/*
 * Holds mutable UI state recording whether a success dialog should be shown.
 */
package com.selravik.app

data class MemberUiState(
    var showSuccessDialog: Boolean = false
)
