/*
 * Mutable holder for the phone login response fields, each nullable, marked NotProguard.
 */
package com.selravik.user.ui.api.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class LoginWithPhoneResponseDTO(var mobile: String?, var nationCode: String?, var smsCode: String?, var tempCode: String?)
