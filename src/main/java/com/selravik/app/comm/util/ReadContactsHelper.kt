package com.selravik.app.comm.util

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract

/**
 * Picks a phone number from the system contacts. readContacts opens the contact picker for
 * result with request code 11; the caller hands the result intent of that request to
 * getPhoneNumber. The picker grants access to the picked row only, so no contacts permission is
 * needed.
 */
object ReadContactsHelper {

    const val REQUEST_CODE_READ_CONTACTS = 11

    fun readContacts(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        activity.startActivityForResult(intent, REQUEST_CODE_READ_CONTACTS)
    }

    /**
     * The picked number with spaces, dashes and a leading +86 or 86 country code removed, or null
     * when nothing was picked or the row cannot be read.
     */
    fun getPhoneNumber(activity: Activity, data: Intent?): String? {
        val uri = data?.data ?: return null
        return try {
            activity.contentResolver.query(
                uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(0)?.let { normalize(it) }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun normalize(number: String): String {
        var digits = number.replace(Regex("[\\s\\-()]"), "")
        if (digits.startsWith("+86")) {
            digits = digits.substring(3)
        } else if (digits.startsWith("86") && digits.length == 13) {
            digits = digits.substring(2)
        }
        return digits
    }
}
