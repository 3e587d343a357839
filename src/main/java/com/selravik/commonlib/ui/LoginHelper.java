/*
 * Opens the "/user/login" route for a result and reports the outcome through a LoginRequest.
 * startLogin reuses the RouterFragment tagged "ActivityLauncher" in the activity's support
 * FragmentManager, or adds one when there is none. It then navigates with request code 100 and
 * turns the result code into a boolean.
 */
package com.selravik.commonlib.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher;
import com.selravik.commonlib.utils.activityhelper.RouterFragment;

/**
 * 描述：登录帮助类
 */
public class LoginHelper {
  public static void startLogin(FragmentActivity fragmentActivity, LoginRequest loginRequest) {
    RouterFragment activityLauncher = getActivityLauncher(fragmentActivity);
    if (activityLauncher == null) {
      activityLauncher = new RouterFragment();
      FragmentManager fragmentManager = getFragmentManager(fragmentActivity);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      FragmentTransaction addTransaction = transaction.add(activityLauncher, "ActivityLauncher");
      VdsAgent.onFragmentTransactionAdd(transaction, activityLauncher, "ActivityLauncher", addTransaction);
      addTransaction.commitAllowingStateLoss();
      // Runs the add now, so the fragment is attached before navigateForResult uses it.
      fragmentManager.executePendingTransactions();
    }
    activityLauncher.navigateForResult("/user/login", 100, new ActivityLauncher.Callback() {

      @Override
      public void onResult(int requestCode, int resultCode, Intent data) {
        // A result with no listener or with another request code is dropped without any call.
        if (loginRequest == null) return;
        if (requestCode != 100) return;
        // Only RESULT_OK counts as success. RESULT_CANCELED or any other code calls
        // onLoginResult(false).
        if (resultCode == Activity.RESULT_OK) {
          // 登录成功
          loginRequest.onLoginResult(true);
        } else {
          //登录失败
          loginRequest.onLoginResult(false);
        }
      }
    });
  }

  /**
   * 从Activity FragmentManager中获取ActivityLauncher
   */
  private static RouterFragment getActivityLauncher(FragmentActivity activity) {
    FragmentManager fragmentManager = getFragmentManager(activity);
    // Returns null when no fragment has the tag. A fragment of another type under that tag makes
    // the cast throw ClassCastException.
    return ((RouterFragment) fragmentManager.findFragmentByTag("ActivityLauncher"));
  }

  /**
   * 获取Activity的FragmentManager
   */
  private static FragmentManager getFragmentManager(FragmentActivity activity) {
    return activity.getSupportFragmentManager();
  }
}
