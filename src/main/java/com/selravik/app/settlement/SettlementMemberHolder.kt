/*
 * Holds a context and a lazily created savings calculator dialog that is shared with its click
 * listener.
 */
package com.selravik.app.settlement

import android.content.Context
import com.selravik.app.comm.view.dialog.SaveMoneyCalculatorDialog

class SettlementMemberHolder {

    lateinit var context: Context
    var calculatorDialog: SaveMoneyCalculatorDialog? = null
}
