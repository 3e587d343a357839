/*
 * Gson type token for List<MineInvite>, which lets a JSON array parse into a typed list.
 */
package com.selravik.user.ui

import com.google.gson.reflect.TypeToken
import com.selravik.config.MineInvite

class MineInviteListType : TypeToken<List<MineInvite>>() {
}
