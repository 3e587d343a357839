/*
 * Holds a Dialog and closes it only when one is set and showing.
 */
package com.selravik.app.comm.view.dialog;

import android.app.Dialog;

public class WhatFamilyMemberDialog{

  public Dialog dialog;

  public void dismiss() {
    if(dialog!=null&&dialog.isShowing()){
      dialog.dismiss();
    }
  }
}
